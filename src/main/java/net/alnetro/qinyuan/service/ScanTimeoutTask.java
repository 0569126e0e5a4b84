package net.alnetro.qinyuan.service;

final class ScanTimeoutTask implements Runnable {
    final CoreService service;

    ScanTimeoutTask(CoreService coreService) {
        service = coreService;
    }
    @Override
    public final void run() {
        // Marks the service ready, then clears scanFuture so scheduleScanTimeout can schedule
        // again.
        CoreService.setReady(true);
        if (service.scanFuture != null) {
            service.scanFuture.cancel(true);
            service.scanFuture = null;
        }
    }
}
