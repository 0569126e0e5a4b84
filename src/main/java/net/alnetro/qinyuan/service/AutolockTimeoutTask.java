package net.alnetro.qinyuan.service;

final class AutolockTimeoutTask implements Runnable {
    final CoreService service;

    AutolockTimeoutTask(CoreService coreService) {
        service = coreService;
    }
    @Override
    public final void run() {
        // Marks the gesture lock due, then clears autolockFuture so scheduleAutolock can schedule
        // again.
        CoreService.setGestureLockDue(true);
        if (service.autolockFuture != null) {
            service.autolockFuture.cancel(true);
            service.autolockFuture = null;
        }
    }
}
