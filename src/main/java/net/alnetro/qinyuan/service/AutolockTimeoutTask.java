package net.alnetro.qinyuan.service;

final class AutolockTimeoutTask implements Runnable {
    final CoreService service;

    AutolockTimeoutTask(CoreService coreService) {
        service = coreService;
    }
    @Override
    public final void run() {
        // Marks the service ready, then clears autolockFuture so scheduleAutolock can schedule
        // again.
        CoreService.setReady(true);
        if (service.autolockFuture != null) {
            service.autolockFuture.cancel(true);
            service.autolockFuture = null;
        }
    }
}
