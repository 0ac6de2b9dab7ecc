// Stand-in for a ZVT card payment terminal on the LAN (the device the de.rennetro.zvtintegration
// library talks to over TCP). It is not a terminal: it answers the ZVT commands the library sends,
// the way the library expects, so payments can run on this machine.
//
// - Listens on 127.0.0.1, on the port given (0 = any free port, see getPort()); one connection
//   per command, handled one after the other.
// - Every command is first answered with ACK 80 00 00; after each APDU it sends except the last
//   one it waits for the ECR's ACK. Unknown commands get the negative ACK 84 83 00.
// - Registration 06 00, log-off 06 02, abort 06 B0: completion 06 0F.
// - Configure power management 08 03 (password, then TLV container 06 whose length byte covers
//   the rest): completion 06 0F; a container of another length gets the negative ACK.
// - Authorisation 06 01 and refund 06 31: intermediate status 04 FF (insert card), status
//   information 04 0F (result 00, amount from the request, trace and receipt number from its own
//   counters, terminal id, the test card below), completion 06 0F.
// - Reversal 06 30: the same for the payment with the receipt number in the request, with that
//   payment's amount; a receipt number it did not issue since the last end of day aborts.
// - End of day 06 50: status information with the total of the payments not reversed, then
//   completion; the list of payments starts anew.
// - Status enquiry 05 01: status information with the terminal id, then completion.
// - An authorisation or refund of ABORT_AMOUNT_CENTS (66.66) is aborted like a customer pressing
//   Stop: 06 1E 01 6C after the intermediate status.
package de.rennetro.zvtintegration.stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZvtTerminalStub implements Closeable {

    /** An authorisation or refund of this many cents is aborted with ABORT_CODE. */
    public static final long ABORT_AMOUNT_CENTS = 6666;
    /** ZVT error code "abort via timeout or abort key". */
    public static final int ABORT_CODE = 0x6C;
    /** Error code sent when a reversal names a receipt number this terminal did not issue. */
    public static final int UNKNOWN_RECEIPT_CODE = 0x64;
    public static final long TERMINAL_ID = 52500001L;
    /** The test card: masked PAN (E = masked digit), name and ZVT card type. */
    public static final String CARD_PAN = "672512EEEEEE1234";
    public static final String CARD_NAME = "girocard";
    public static final int CARD_TYPE = 0x05;

    private final ServerSocket serverSocket;
    private final Thread thread;
    private int trace = 0;
    private int receipt = 0;
    /** Payments since the last end of day, by receipt number: amount in cents. */
    private final Map<Integer, Long> payments = new LinkedHashMap<>();

    public ZvtTerminalStub(int port) throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "zvt-terminal-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        ZvtTerminalStub stub = new ZvtTerminalStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ZVT terminal stand-in on 127.0.0.1:" + stub.getPort());
        stub.thread.join();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (SocketException e) {
                // closed
            } catch (IOException e) {
                System.out.println("ZVT terminal stand-in: " + e);
            }
        }
    }

    private synchronized void handle(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[2];
        in.readFully(header);
        byte[] data = readData(in);
        int control = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);

        if (control != 0x0600 && control != 0x0602 && control != 0x06B0 && control != 0x0601
                && control != 0x0631 && control != 0x0630 && control != 0x0650 && control != 0x0501
                && (control != 0x0803 || data.length < 5 || data[3] != 0x06 || (data[4] & 0xFF) != data.length - 5)) {
            send(out, 0x84, 0x83, new byte[0]);
            return;
        }
        send(out, 0x80, 0x00, new byte[0]);
        if (!readAck(in)) return;

        switch (control) {
            case 0x0601:
            case 0x0631: {
                long amount = bcdToLong(Arrays.copyOfRange(data, indexOf(data, 0x04) + 1, indexOf(data, 0x04) + 7));
                send(out, 0x04, 0xFF, new byte[]{0x0A});
                if (!readAck(in)) return;
                if (amount == ABORT_AMOUNT_CENTS) {
                    send(out, 0x06, 0x1E, new byte[]{(byte) ABORT_CODE});
                    break;
                }
                int receiptNumber = nextReceipt();
                if (control == 0x0601) payments.put(receiptNumber, amount);
                send(out, 0x04, 0x0F, cardStatus(amount, receiptNumber));
                if (!readAck(in)) return;
                send(out, 0x06, 0x0F, new byte[0]);
                break;
            }
            case 0x0630: {
                int original = (int) bcdToLong(Arrays.copyOfRange(data, indexOf(data, 0x87) + 1, indexOf(data, 0x87) + 3));
                Long amount = payments.remove(original);
                send(out, 0x04, 0xFF, new byte[]{0x0E});
                if (!readAck(in)) return;
                if (amount == null) {
                    send(out, 0x06, 0x1E, new byte[]{(byte) UNKNOWN_RECEIPT_CODE});
                    break;
                }
                send(out, 0x04, 0x0F, cardStatus(amount, nextReceipt()));
                if (!readAck(in)) return;
                send(out, 0x06, 0x0F, new byte[0]);
                break;
            }
            case 0x0650: {
                long total = 0;
                for (long amount : payments.values()) total += amount;
                payments.clear();
                ByteArrayOutputStream status = statusStart();
                status.write(0x04);
                status.writeBytes(longToBcd(total, 6));
                status.write(0x0B);
                status.writeBytes(longToBcd(++trace, 3));
                writeDateTime(status);
                status.write(0x29);
                status.writeBytes(longToBcd(TERMINAL_ID, 4));
                send(out, 0x04, 0x0F, status.toByteArray());
                if (!readAck(in)) return;
                send(out, 0x06, 0x0F, new byte[0]);
                break;
            }
            case 0x0501: {
                ByteArrayOutputStream status = statusStart();
                status.write(0x29);
                status.writeBytes(longToBcd(TERMINAL_ID, 4));
                send(out, 0x04, 0x0F, status.toByteArray());
                if (!readAck(in)) return;
                send(out, 0x06, 0x0F, new byte[0]);
                break;
            }
            default:
                // registration, log-off, abort, power management
                send(out, 0x06, 0x0F, new byte[0]);
        }
        // The ECR closes the connection after the last APDU.
        while (in.read() != -1) {
            // drain
        }
    }

    private int nextReceipt() {
        receipt = receipt % 9999 + 1;
        return receipt;
    }

    private ByteArrayOutputStream statusStart() {
        ByteArrayOutputStream status = new ByteArrayOutputStream();
        status.write(0x27);
        status.write(0x00);
        return status;
    }

    private byte[] cardStatus(long amount, int receiptNumber) {
        ByteArrayOutputStream status = statusStart();
        status.write(0x04);
        status.writeBytes(longToBcd(amount, 6));
        status.write(0x0B);
        status.writeBytes(longToBcd(++trace, 3));
        writeDateTime(status);
        status.write(0x87);
        status.writeBytes(longToBcd(receiptNumber, 2));
        status.write(0x29);
        status.writeBytes(longToBcd(TERMINAL_ID, 4));
        byte[] pan = hexToBytes(CARD_PAN);
        status.write(0x22);
        status.writeBytes(llvar(pan.length));
        status.writeBytes(pan);
        byte[] name = CARD_NAME.getBytes(StandardCharsets.US_ASCII);
        status.write(0x8B);
        status.writeBytes(llvar(name.length));
        status.writeBytes(name);
        status.write(0x8A);
        status.write(CARD_TYPE);
        return status.toByteArray();
    }

    private void writeDateTime(ByteArrayOutputStream status) {
        LocalDateTime now = LocalDateTime.now();
        status.write(0x0C);
        status.writeBytes(longToBcd(now.getHour() * 10000L + now.getMinute() * 100L + now.getSecond(), 3));
        status.write(0x0D);
        status.writeBytes(longToBcd(now.getMonthValue() * 100L + now.getDayOfMonth(), 2));
    }

    private static byte[] readData(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte();
        if (length == 0xFF) {
            length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static boolean readAck(DataInputStream in) throws IOException {
        byte[] ack = new byte[3];
        in.readFully(ack);
        return (ack[0] & 0xFF) == 0x80 && ack[1] == 0 && ack[2] == 0;
    }

    private static void send(OutputStream out, int cls, int instr, byte[] data) throws IOException {
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        apdu.write(cls);
        apdu.write(instr);
        if (data.length < 0xFF) {
            apdu.write(data.length);
        } else {
            apdu.write(0xFF);
            apdu.write(data.length & 0xFF);
            apdu.write(data.length >> 8);
        }
        apdu.writeBytes(data);
        out.write(apdu.toByteArray());
        out.flush();
    }

    /** Position of the BMP tag: the first byte equal to it (the password bytes before it are 00). */
    private static int indexOf(byte[] data, int tag) {
        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0xFF) == tag) return i;
        }
        throw new IllegalArgumentException("BMP " + Integer.toHexString(tag) + " missing");
    }

    private static long bcdToLong(byte[] bcd) {
        long value = 0;
        for (byte b : bcd) value = value * 100 + ((b & 0xFF) >> 4) * 10 + (b & 0x0F);
        return value;
    }

    private static byte[] longToBcd(long value, int size) {
        return hexToBytes(String.format("%0" + (size * 2) + "d", value));
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** LLVAR length: F0+tens, F0+units. */
    private static byte[] llvar(int length) {
        return new byte[]{(byte) (0xF0 + length / 10), (byte) (0xF0 + length % 10)};
    }
}
