package com.melreria.melreria.sunmi

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.VisibleForTesting
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleService

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ContinuousScannerConfigRepository
import com.melreria.melreria.eventbus_event.BluetoothScannerString
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.util.LocaThread
import com.melreria.melreria.util.SoundEffect

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.EventBus

class ContinuousBarcodeScannerService : LifecycleService() {

    /**
     * Assigned in the provider listener in startCamera.
     */
    private lateinit var cameraProvider: ProcessCameraProvider

    private var boundCamera: Camera? = null

    // Created lazily on first use.
    private val barcodeScanner: BarcodeScanner by lazy {
        BarcodeScanning.getClient()
    }

    companion object {
        private const val EXTRA_SHOULD_NOTIFY_USER = "should_notify_user"

        /**
         * How long to wait for the camera to be reported available again
         * before unblocking the caller anyway.
         */
        private const val CAMERA_RELEASE_MAX_WAIT_SECONDS = 5L

        /**
         * If we couldn't resolve the bound camera2 id and therefore cannot
         * use [CameraManager.AvailabilityCallback], we fall back to a short
         * fixed delay before declaring the camera free.
         */
        private const val CAMERA_RELEASE_FALLBACK_DELAY_MS = 200L

        /**
         * Replaceable in tests so posted callbacks and timeouts can be driven without the real
         * main looper.
         */
        @VisibleForTesting
        internal var mainHandler = Handler(Looper.getMainLooper())

        /**
         * Holds the camera2 ID the running [ContinuousBarcodeScannerService]
         * instance has bound, so a stop caller can register an
         * [CameraManager.AvailabilityCallback] targeted at exactly that ID.
         *
         * - Set by [ContinuousBarcodeScannerService] after binding the camera.
         * - Read by the static `stopContinuousScannerAndAwaitRelease()` helper.
         * - [AtomicReference] provides cross-thread visibility.
         */
        internal val boundCameraId = AtomicReference<String?>(null)

        @JvmStatic
        fun manageScannerWithSettings(shouldNotifyUser: Boolean = true) {
            val context = ApplicationState.getStaticApplicationState()
            val config = ContinuousScannerConfigRepository.instance

            if (config.enabled) {
                logStatus(context!!, "Starting continuous scanner service")
                try {
                    // Starting a foreground service from the background can throw
                    // IllegalStateException on newer Android releases. It is logged rather than
                    // crashing the caller.
                    androidx.core.content.ContextCompat.startForegroundService(
                        context, intent(context, shouldNotifyUser))
                } catch (e: IllegalStateException) {
                    logStatus(
                        context,
                        "startForegroundService rejected: ${e.javaClass.simpleName} ${e.message}",
                        force = true
                    )
                }
            } else {
                logStatus(context!!, "Stopping continuous scanner service")
                stopContinuousScanner(context, shouldNotifyUser)
            }
        }


        private fun intent(context: Context, shouldNotifyUser: Boolean = true): Intent {
            return Intent(context, ContinuousBarcodeScannerService::class.java).apply {
            putExtra(EXTRA_SHOULD_NOTIFY_USER, shouldNotifyUser)
            }
        }

        private fun stopContinuousScanner(context: Context, shouldNotifyUser: Boolean = true) {
            // Stopping matches the service by component, so the extras on this intent don't
            // matter. The toast is shown only if a running service was actually stopped.
            val stopped = context.stopService(intent(context))
            if (stopped) {
                logStatus(context, "Continuous scanner service stopped")
                if (shouldNotifyUser) {
                    notifyUser(context, R.string.continuous_scanner_inactive)
                }
            }
        }

        /**
         * Stops the continuous scanner service and invokes [onReleased] on the
         * main thread once the OS has reported the bound camera as available
         * again, or once [maxWaitSeconds] have elapsed.
         *
         * Behavioral notes:
         * - If the service is not running, [onReleased] is posted to the main
         *   thread right away.
         * - If the bound camera2 id is unknown or no [CameraManager] is
         *   available, [onReleased] is delivered after a short fixed delay.
         */
        @JvmStatic
        fun stopContinuousScannerAndAwaitRelease(
            context: Context,
            maxWaitSeconds: Long = CAMERA_RELEASE_MAX_WAIT_SECONDS,
            onReleased: () -> Unit
        ) {
            logStatus(context, "Stopping continuous scanner and awaiting camera release")

            // Every completion path goes through this, so onReleased never runs on the caller's or
            // a camera thread.
            val deliver: () -> Unit = { mainHandler.post { onReleased() } }

            // stopService returns true only if the service was running. Otherwise there is no
            // camera to wait for.
            val wasRunning = context.stopService(intent(context))
            if (!wasRunning) {
                logStatus(context, "Service was not running")
                deliver()
                return
            }

            awaitCameraReleased(context, maxWaitSeconds, deliver)
        }

        private fun awaitCameraReleased(context: Context, maxWaitSeconds: Long, deliver: () -> Unit) {
            val cameraId = boundCameraId.get()
            val cm = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            if (cameraId == null || cm == null) {
                // We cannot target a specific camera. Wait a short fixed delay
                // to give the HAL time to tear down.
                mainHandler.postDelayed({ deliver() }, CAMERA_RELEASE_FALLBACK_DELAY_MS)
                return
            }

            // The waiter gets both the availability callback and the timeout. It receives the same
            // deliver, so onReleased is always posted to the main thread.
            val waiter = ReleaseWaiter(cm, cameraId, deliver) { logStatus(context, it) }

            // CameraManager reports the current availability of every camera right after
            // registration. Callbacks and the timeout both run on the main thread.
            cm.registerAvailabilityCallback(waiter, mainHandler)

            // Safety net in case the OS never reports the camera as available.
            mainHandler.postDelayed({ waiter.onMaxWaitElapsed() }, TimeUnit.SECONDS.toMillis(maxWaitSeconds))
        }

        private fun notifyUser(context: Context, messageId: Int) {
            LocaThread.mainThread {
                Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Continuous-scanner diagnostics are guarded by the debug-logging
         * setting.
         *
         * Pass `force = true` for events we always want to surface, e.g. the
         * foreground-start IllegalStateException.
         */
        private fun logStatus(context: Context, status: String, force: Boolean = false) {
            // Without force, nothing is written unless debug logging is enabled.
            if (!force && !com.melreria.melreria.logging.DebugLogging.getInstance().enabled()) {
                return
            }
            LogglyLogger().write(context, LogTag.ContinuousScanner, status, null)
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor, so binding and the lateinit assignment happen on
        // the main thread.
        cameraProviderFuture.addListener({

            val cameraToUse = try {
                // Assigned inside the try, so if get() throws, cameraProvider stays uninitialized.
                // stopCamera checks for that.
                cameraProvider = cameraProviderFuture.get()
                CameraToUse.getCamera(this).also {
                    if (it == null) {
                        logStatus(this, "No camera found, stopping service")
                    }
                }
            } catch (e: Exception) {
                logStatus(this, "Camera provider failed to start: ${e.message}")
                null
            }

            // Without a camera the service stops itself, and nothing is bound.
            if (cameraToUse == null) {
                this.stopSelf()
                if (shouldNotifyUser) {
                    notifyUser(this, R.string.continuous_scanner_camera_unavailable)
                }
                return@addListener
            }

            // The selector name is only used for the log line below.
            val cameraSelectorDisplay = if (cameraToUse.selector == CameraSelector.DEFAULT_BACK_CAMERA) "BACK"
                                        else if (cameraToUse.selector == CameraSelector.DEFAULT_FRONT_CAMERA) "FRONT"
                                        else "UNKNOWN"

            logStatus(this, "Camera available resolution: ${cameraToUse.availableResolutions.joinToString(", ")}")

            val targetResolution = cameraToUse.biggestResolution

            logStatus(this, "Found a camera for - $cameraSelectorDisplay - $targetResolution")


            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(targetResolution)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .apply {
                    // Each analyzer invocation runs on cameraExecutor (single thread).
                    //
                    // Pipeline (happy path):
                    //   InputImage.fromMediaImage → processImage gate → barcodeScanner.process() (ML Kit async)
                    //     → onSuccess: barcodeFound
                    //     → onCompleteListener: imageProxy.close() (required to deliver the next frame)
                    //
                    // Close paths (imageProxy.close() must run exactly once per proxy):
                    //   - processImage=false (drop frame): close immediately.
                    //   - ML Kit success/failure: close via addOnCompleteListener.
                    //   - An exception before the ML Kit task is set up: outer catch closes.
                    //
                    // barcodeFound on success path:
                    //   - post BluetoothScannerString.
                    //   - set processImage=false, then an IO thread sleeps 2s and sets processImage=true.

                    setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { imageProxy ->
                        try {
                            // A proxy without a backing image can't be scanned. It is closed here
                            // so the pipeline keeps delivering frames.
                            val mediaImage = imageProxy.image ?: run {
                                imageProxy.close()
                                return@Analyzer
                            }

                            // Refresh the debug bitmap at most every 500 ms.
                            val currentTime = System.currentTimeMillis()
                            // lastFrameTime is only read and written on the single cameraExecutor
                            // thread, so it needs no synchronisation.
                            if (currentTime - lastFrameTime > 500) {
                                lastFrameTime = System.currentTimeMillis()
                                try {
                                    DebugBitmapBus.setBitmap(imageProxyToBitmap(imageProxy))
                                }catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // While the 2 s cooldown from barcodeFound is active, frames are
                            // closed without scanning. Closing them still lets the next frame
                            // arrive.
                            if(processImage.get()) {
                                val image = InputImage.fromMediaImage(
                                    mediaImage,
                                    imageProxy.imageInfo.rotationDegrees,
                                )

                                // With STRATEGY_KEEP_ONLY_LATEST, no new frame is delivered until
                                // this proxy is closed, so at most one ML Kit task is in flight.
                                barcodeScanner.process(image)
                                    .addOnSuccessListener { barcodes ->
                                        barcodes.firstOrNull()?.rawValue?.let { barcodeFound(it) }
                                    }
                                    .addOnFailureListener { it.printStackTrace() }
                                    .addOnCompleteListener { imageProxy.close() }
                            } else {
                                imageProxy.close()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            imageProxy.close()
                        }
                    },
                )
            }


            // Binding the new use case alone ensures this service holds the only analyzer on the
            // provider.
            try {
                // Unbind any previous camera instances
                cameraProvider.unbindAll()

                val camera: Camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraToUse.selector,
                    imageAnalyzer,
                )

                boundCamera = camera
                // The camera2 id can fail to resolve. In that case it stays null rather than
                // failing the start.
                val resolvedCameraId = camera?.let {
                    runCatching { Camera2CameraInfo.from(it.cameraInfo).cameraId }.getOrNull()
                }
                if (resolvedCameraId == null) {
                    logStatus(applicationContext, "Could not resolve bound camera2 id", force = true)
                }
                // stopContinuousScannerAndAwaitRelease reads this id. If it is null, that call
                // falls back to a fixed delay instead of an availability callback.
                boundCameraId.set(resolvedCameraId)

                // Turn on torch
                boundCamera?.cameraControl?.enableTorch(true)
                if(shouldNotifyUser) {
                    notifyUser(this, R.string.continuous_scanner_active)
                }
                logStatus(applicationContext, "Camera started")
            } catch (exception: Exception) {
                logStatus(applicationContext, "Camera failed to start: ${exception.message}")
                this.stopSelf()
                if (shouldNotifyUser) {
                    notifyUser(this, R.string.continuous_scanner_camera_unavailable)
                }
            }
        }, androidx.core.content.ContextCompat.getMainExecutor(this))
    }

    private fun barcodeFound(barcode: String) {
        logStatus(applicationContext, "Barcode found: $barcode")

        SoundEffect.continuousBarcodeScanned()

        // Post the barcode to the event bus like a scanner string.
        EventBus.getDefault().post(BluetoothScannerString(barcode))

        // 2-second cooldown between scans.
        processImage.set(false)
        // The sleep runs off the analyzer thread so frames keep being drained and closed during
        // the cooldown.
        LocaThread.ioThread {
            Thread.sleep(2000)
            processImage.set(true)
        }

    }

    private var lastFrameTime = 0L
    // Executor for processing camera frames
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Starts true, so the first frame after binding is scanned.
     */
    private val processImage = AtomicBoolean(true)

    private fun stopCamera() {
        try {
            logStatus(this, "Stopping camera and releasing resources")
            // The torch is switched off while the camera is still bound, because cameraControl has
            // no effect after unbinding.
            boundCamera?.cameraControl?.enableTorch(false)
            boundCamera = null
            // The provider future may not have completed yet, or may have failed, before the
            // service is destroyed.
            if (::cameraProvider.isInitialized) {
                cameraProvider.unbindAll()
                logStatus(this, "Camera unbound from lifecycle")
            }
        } catch (e: Exception) {
            logStatus(this, "Error stopping camera: ${e.message}")
        }
    }

    private fun startForegroundNotification() {
        // Create notification channel (required for Android 8.0+)
        val channelId = "melreria_continuous_scanner_channel"
        val channel = android.app.NotificationChannel(
            channelId,
            getString(R.string.scanner_continuous_mode_name),
            android.app.NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as android.app.NotificationManager
        notificationManager.createNotificationChannel(channel)

        // Build notification
        val notification = androidx.core.app.NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.scanner_continuous_mode_name))
            .setSmallIcon(R.drawable.ic_menu_logo)
            .build()

        // Starting in the foreground may be rejected; catch so we never crash the app.
        try {
            // The notification id must be non-zero for startForeground.
            startForeground(1, notification)
        } catch (e: IllegalStateException) {
            logStatus(
                this,
                "startForeground rejected: ${e.javaClass.simpleName} ${e.message}",
                force = true
            )
            // A service that can't enter the foreground stops itself instead of running as a plain
            // background service.
            stopSelf()
        }
    }

    /**
     * startForeground runs before the camera starts, because a service started with
     * startForegroundService must call it promptly.
     */
    override fun onCreate() {
        super.onCreate()
        // Start the service in foreground with notification
        startForegroundNotification()
        startCamera()
    }

    private var shouldNotifyUser = true
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Whether the user gets toasts about scanner state changes
        intent?.let {
            // A restarted service can receive a null intent. In that case the previous value,
            // initially true, is kept.
            shouldNotifyUser = it.getBooleanExtra(EXTRA_SHOULD_NOTIFY_USER, true)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        try {
            logStatus(this, "Service onDestroy called")
            stopCamera()
            // Shut down after unbinding, so no analyzer call is submitted to a terminated
            // executor.
            cameraExecutor.shutdown()
            barcodeScanner.close()
        } catch (e: Exception) {
            logStatus(this, "Error in onDestroy: ${e.message}")
        }
        super.onDestroy()
    }

    /**
     * Assumes a three-plane YUV frame, the format ImageAnalysis delivers by default. Planes 1 and
     * 2 are the U and V chroma planes.
     */
    private fun imageProxyToBitmap(image: ImageProxy): android.graphics.Bitmap {
        // For YUV format
        val yBuffer = image.planes[0].buffer
        val uBuffer = image.planes[1].buffer
        val vBuffer = image.planes[2].buffer

        val yLen = yBuffer.remaining()
        val uLen = uBuffer.remaining()
        val vLen = vBuffer.remaining()

        // NV21 stores the full Y plane and then interleaved V/U samples, so the V buffer is copied
        // ahead of U. For a 640×480 frame, Y alone is at least 640*480 = 307200 bytes.
        val nv21 = ByteArray(yLen + uLen + vLen)
        yBuffer.get(nv21, 0, yLen)
        vBuffer.get(nv21, yLen, vLen)
        uBuffer.get(nv21, yLen + vLen, uLen)

        val yuvImage = android.graphics.YuvImage(
            nv21,
            android.graphics.ImageFormat.NV21,
            image.width,
            image.height,
            null
        )
        val out = java.io.ByteArrayOutputStream()
        // Re-encodes the whole frame as JPEG at quality 70 only to get a decodable Bitmap. This
        // runs on the analyzer thread, so it is throttled by the 500 ms check.
        yuvImage.compressToJpeg(
            android.graphics.Rect(
                0,
                0,
                image.width,
                image.height
            ), 70, out
        )
        val imageBytes = out.toByteArray()
        return android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }
}
