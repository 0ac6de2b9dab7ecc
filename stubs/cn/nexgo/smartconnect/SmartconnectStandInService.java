// Stand-in for the GP tom payment app's exported SmartConnect service (NexgoAPIService), which
// can't be installed here. It is a plain stand-in terminal that lets the app's flow run, keeping
// the transactions it approved in memory:
// - registration always succeeds and hands out a new transaction id (resultCode 0);
// - sale (type 1) and refund (type 3): by the amount's cents, ,13 is declined (-4) and ,14 is
//   cancelled on the terminal (-1); an id not registered before gives -2; otherwise approved (0);
// - void (type 2): an unknown origin id gives -3, one already voided -5, else approved.
// Results come back on a worker thread, as a binder callback would. A Robolectric run binds the
// app's GP tom component to it with ShadowApplication.setComponentNameAndServiceForBindService
// (component: the GP tom package and its NexgoAPIService class) and the binder of onBind.
package cn.nexgo.smartconnect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.nexgo.smartconnect.listener.ITransactionRegisterListener;
import cn.nexgo.smartconnect.listener.ITransactionResultListener;
import cn.nexgo.smartconnect.model.RegisterResultV2Entity;
import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;
import cn.nexgo.smartconnect.model.TransactionResultV2Entity;

public class SmartconnectStandInService extends Service {

    private static final Terminal TERMINAL = new Terminal();

    @Override
    public IBinder onBind(Intent intent) {
        return TERMINAL;
    }

    /** The binder the stand-in service hands out, for runs that bind it without the service. */
    public static IBinder binder() {
        return TERMINAL;
    }

    static final class Terminal extends ISmartconnectService.Stub {
        private static final String TERMINAL_ID = "SC000001";
        private static final String MERCHANT_ID = "MID000001";

        private final Gson gson = new Gson();
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final Set<String> registered = ConcurrentHashMap.newKeySet();
        private final Map<String, Long> approved = new ConcurrentHashMap<>();
        private final Set<String> voided = ConcurrentHashMap.newKeySet();
        private final AtomicInteger reference = new AtomicInteger();

        @Override
        public void transactionRegisterV2(String json, ITransactionRegisterListener listener) {
            RegisterResultV2Entity result = new RegisterResultV2Entity();
            result.transactionId = UUID.randomUUID().toString();
            result.resultCode = 0;
            result.responseMessage = "Registered";
            registered.add(result.transactionId);
            String answer = gson.toJson(result);
            worker.execute(() -> {
                try {
                    listener.onRegisterV2Result(answer);
                } catch (RemoteException ignored) {
                    // the caller has gone
                }
            });
        }

        @Override
        public void transactionRequestV2(String json, ITransactionResultListener listener) {
            TransactionRequestV2Entity request = gson.fromJson(json, TransactionRequestV2Entity.class);
            String answer = gson.toJson(process(request));
            worker.execute(() -> {
                try {
                    listener.onTransactionV2Result(answer);
                } catch (RemoteException ignored) {
                    // the caller has gone
                }
            });
        }

        private TransactionResultV2Entity process(TransactionRequestV2Entity request) {
            TransactionResultV2Entity result = new TransactionResultV2Entity();
            result.transactionID = request.transactionID;
            result.terminalID = TERMINAL_ID;
            result.merchantID = MERCHANT_ID;
            if (request.transactionID == null || !registered.remove(request.transactionID)) {
                return fail(result, -2, "Transaction not registered");
            }
            if (request.transactionType == 2) {
                if (request.originTransactionID == null || !approved.containsKey(request.originTransactionID)) {
                    return fail(result, -3, "Original transaction not found");
                }
                if (!voided.add(request.originTransactionID)) {
                    return fail(result, -5, "Transaction already voided");
                }
                return approve(result);
            }
            long cents = Math.abs(request.amount) % 100;
            if (cents == 13) {
                return fail(result, -4, "Declined");
            }
            if (cents == 14) {
                return fail(result, -1, "Cancelled on terminal");
            }
            approved.put(request.transactionID, request.amount);
            return approve(result);
        }

        private TransactionResultV2Entity approve(TransactionResultV2Entity result) {
            result.result = 0;
            result.responseMessage = "Approved";
            result.cardNumber = "************1111";
            result.cardProduct = "VISA";
            result.cardDataEntry = "CONTACTLESS";
            result.emvAid = "A0000000031010";
            int ref = reference.incrementAndGet();
            result.referenceNumber = String.format(Locale.ROOT, "%06d", ref);
            result.approvedCode = String.format(Locale.ROOT, "A%05d", ref);
            return result;
        }

        private static TransactionResultV2Entity fail(TransactionResultV2Entity result, int code, String message) {
            result.result = code;
            result.responseMessage = message;
            return result;
        }
    }
}
