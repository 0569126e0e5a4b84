/*
 * Timer task that fires once when the client has stayed too long in the call state it watches. It
 * runs while holding the owning client's lock, so it never acts in the middle of a message
 * handler. A task cancelled before it gets that lock sees its flag and exits. For calling, recall,
 * called, offering and peer it sends a bye, reports the watched state's ordinal to listeners and
 * resets to STATE_INIT. For bying it only resets.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.util.Log;

import java.util.TimerTask;

import net.alnetro.linkus.sdk.LinkusException;

final class StateMonitorTask extends TimerTask {
	private WebrtcXmppClient owner;
	private String tag = null;
	private CallState state = null;
	/**
	 * cancel() sets this flag, so a run that has already left the timer but is still waiting for
	 * the owner's lock returns without acting.
	 */
	private boolean cancelled = false;

	public StateMonitorTask(WebrtcXmppClient owner, String tag, CallState state) {
		super();
		this.owner = owner;
		this.tag = tag;
		this.state = state;
	}

	@Override
	public final boolean cancel() {
		cancelled = true;
		return super.cancel();
	}

	@Override
	public final void run() {
		Log.d("WebrtcXmppClient", "StateMonitor " + tag + " start run state "
				+ this.state.toString());
		WebrtcXmppClient.logger.i("StateMonitor " + tag + " start run state "
				+ this.state.toString());
		synchronized (owner) {
			// The flag is checked under the owner's lock, the same lock the code that cancels
			// monitors holds, so a task cancelled by an incoming reply never hangs up the call.
			if (cancelled) {
				Log.d("WebrtcXmppClient", "StateMonitor " + tag
						+ " start run state " + this.state.toString()
						+ " is cancel ");
				WebrtcXmppClient.logger.i("StateMonitor " + tag + " start run state "
						+ this.state.toString() + " is cancel ");
				return;
			}
			WebrtcXmppClient.logger.i("state timeout on state " + this.state.toString());
			switch (this.state) {
			case STATE_CALLING:
			case STATE_RECALL:
			case STATE_CALLED:
			case STATE_OFFERING:
			case STATE_PEER:
				try {
					WebrtcXmppClient.logger.i("state timeout on state " + this.state.toString()+ " try to hangup");
					// hangup(true) leaves monitor handling to this task and moves the owner to
					// STATE_RECALL. The lines below then report the timeout and force STATE_INIT.
					owner.hangup(true);
					WebrtcXmppClient.logger.i("state timeout on state " + this.state.toString()+ " try to hangup end ");
				} catch (LinkusException e) {
					WebrtcXmppClient.logger.i("state timeout on state " + this.state.toString()+ " try to hangup exception " + e.getMessage());
				}
				// The ordinal follows declaration order in CallState. For example, a timeout in
				// STATE_OFFERING reports 7.
				owner.notifyStateTimeout(this.state.ordinal());
				this.owner.setState(CallState.STATE_INIT);
				return;
			case STATE_BYING:
				this.owner.setState(CallState.STATE_INIT);
				return;
			}
			// Any other watched state falls through to here and is only logged. The log shows the
			// owner's current state, not the one this task watched.
			WebrtcXmppClient.logger.i(" onTimeout webrtcxmppclient at state  "
					+ owner.state.toString()
					+ " not handle ");
			Log.d("WebrtcXmppClient", " onTimeout webrtcxmppclient at state  "
					+ owner.state.toString()
					+ " not handle ");
		}
	}
}
