/*
 * A Runnable that, run after a delay, logs whether the cast display service's local start happened
 * and stops the service when it has not.
 */
package com.google.android.gms.cast;

final class DelayedStartCheck implements Runnable {
    private final CastRemoteDisplayLocalService service;

    DelayedStartCheck(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.log(this.service, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(this.service.localServiceStarted).toString());
        if (!this.service.localServiceStarted) {
            this.service.logMessage("The local service has not been been started, stopping it");
            this.service.stopSelf();
        }
    }
}
