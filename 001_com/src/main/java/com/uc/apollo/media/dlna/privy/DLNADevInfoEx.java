package com.uc.apollo.media.dlna.privy;

import com.uc.apollo.media.dlna.DLNADevInfo;
import com.uc.apollo.media.dlna.DLNAMediaControllerListener;
import com.uc.apollo.util.Util;

/**
 * Tracks the media status of a single DLNA device and the actions requested
 * by the user for it.
 */
public class DLNADevInfoEx extends DLNADevInfo implements DLNAConfig {

    /**
     * ADVRTimeout if there is one is more than 0.
     */
    public int advrTimeout = -1; // set -1 as invalid value at the beginning.

    /**
     * Opaque data kept by the caller for this device.
     */
    public Object userData;

    private enum ActionType {
        IDLE, UPDATE_STATE, UPDATE_URL_AND_DURATION,
        UPDATE_POSITION, SET_URL, START, PAUSE, STOP, SEEK
    };

    // If we are performing a pending action.
    private ActionType mCurrentPendingActionType = ActionType.IDLE;

    // What user need of us.
    private State mStateUserWant = State.UNKNOWN;
    // What the url user want.
    private String mUrlWantToSet;
    // What the http header user want.
    private String mHttpHeaders;
    // What the position user want.
    private int  mPosWantToSeek = -1;
    // Whether a position update is requested.
    private boolean mUserWantToUpdatePosition;

    /*
     * The user want has been sent out.
     */
    private State mStateUserWantPending = State.UNKNOWN;

    /**
     * -1 means no seek is in flight.
     */
    private int  mPosWantToSeekPending = -1;

    /**
     * Start time of current action issued to device.
     */
    private long mActionStartTime;

    private String mUrlWantToSetPending;
    private String mHttpHeadersPending;

    /**
     * Counts consecutive 2 second expiries of the same action. It resets when an action starts
     * from idle.
     */
    int pendingActionTimeoutCount;

    /**
     * The time of last interaction between us and device. The information we got
     * from device could be from response when we do some action, or information
     * pushed by device itself automatically.
     */
    private long mLastHeartbeatTime;

    private static String desc(ActionType type) {
        switch (type) {
        case IDLE:
            return "idle";
        case UPDATE_STATE:
            return "update state";
        case UPDATE_URL_AND_DURATION:
            return "update url and duration";
        case UPDATE_POSITION:
            return "position";
        case SET_URL:
            return "set url";
        case START:
            return "start";
        case PAUSE:
            return "pause";
        case STOP:
            return "stop";
        case SEEK:
            return "seek";
        }
        return type.toString();
    }

    public DLNADevInfoEx() {
        mLastHeartbeatTime = System.currentTimeMillis();
    }

    public DLNADevInfoEx(String location) {
        super(location);
        mLastHeartbeatTime = System.currentTimeMillis();
    }

    /** The state which user wanted. */
    State stateUserWant() {
        // An unsent wish takes precedence over one already sent.
        return mStateUserWant != State.UNKNOWN ? mStateUserWant : mStateUserWantPending;
    }

    @Override
    public void reset() {
        super.reset();

        advrTimeout = -1;
        mUserWantToUpdatePosition = false;
        mUrlWantToSet = null;
        mUrlWantToSetPending = null;
        mPosWantToSeekPending = -1;
        mPosWantToSeek = -1;
        pendingActionTimeoutCount = 0;
    }

    /**
     * Whether this device is considered to be timeout. And if yes, the caller
     * might consider to remove this device from the map.
     *
     * @param now Current time, passed in by the caller so that
     * {@link System#currentTimeMillis} need not be called again here.
     */
    boolean timeout(long now) {
        // The device is stale after more than 30 seconds with no report, response or ready signal.
        return (now - mLastHeartbeatTime) > 30000L;
    }

    /**
     * An advrTimeout report counts as a heartbeat. The value is taken as is, even when negative.
     */
    private void onAdvrTimeoutUpdate(int advrTimeoutThisTime) {
        this.advrTimeout = advrTimeoutThisTime;
        mLastHeartbeatTime = System.currentTimeMillis();
    }

    void onDeviceReady() {
        mUserWantToUpdatePosition = true;
        mLastHeartbeatTime = System.currentTimeMillis();
    }

    /**
     * Whether we should send an action to this device: always while its state
     * is unknown, otherwise only when the user has a request pending.
     */
    boolean shouldSendAction() {
        // Always send at least one message to dev when the UNKNOWN state is found.
        if (state == State.UNKNOWN) {
            return true;
        }

        return userPendingActionName() != null;
    }

    String userPendingActionName() {
        // A queued URL takes precedence over one already sent.
        String urlWantToSet = DLNAUtil.valid(mUrlWantToSet) ? mUrlWantToSet : mUrlWantToSetPending;
        if (DLNAUtil.valid(urlWantToSet)) {
            return "SetUrl";
        }

        State sta = mStateUserWant != State.UNKNOWN ? mStateUserWant : mStateUserWantPending;
        // A state wish counts only while it differs from the device state. Any wanted state other
        // than these three gives null without looking at seek.
        if (sta != State.UNKNOWN && sta != state) {
            switch (sta) {
                case PLAYING: return "Start";
                case PAUSED: return "Pause";
                case STOPPED: return "Stop";
            }
            return null;
        }

        // Position 0 is reported here too, as nextAction sends it.
        if (mPosWantToSeek >= 0) {
            return "Seek";
        }

        return null;
    }

    void onActionTimeout() {
        pendingActionTimeoutCount = 0;
    }

    /**
     * Queued URL and headers move into the pending slot, where they stay for retries until a
     * successful SetUrl response clears them. Returns null when neither slot holds a valid URL.
     */
    private Action actionForPlaying() {
        if (!DLNAUtil.valid(mUrlWantToSet) && !DLNAUtil.valid(mUrlWantToSetPending)) {
            return null;
        }
        if (DLNAUtil.valid(mUrlWantToSet)) {
            mUrlWantToSetPending = mUrlWantToSet;
            mHttpHeadersPending = mHttpHeaders;
            mUrlWantToSet = null;
            mHttpHeaders = null;
        }

        mCurrentPendingActionType = ActionType.SET_URL;
        return Action.createSetUrl(ID, mUrlWantToSetPending, mHttpHeadersPending);
    }

    /**
     * @return Next action to be sent to device. It will return null if either there's
     * no one action need to be sent or there's a pending action running.
     */
    Action nextAction() {
        // An action in flight blocks new ones for 2 seconds. After that it counts as timed out,
        // the clock restarts and a fresh choice is made. Sent at t=0: a call at t=1500 returns
        // null, and one at t=2100 raises the count to 1 and restarts at 2100.
        if (mCurrentPendingActionType != ActionType.IDLE) {
            long curTime = System.currentTimeMillis();
            if (curTime - mActionStartTime > 2 * 1000) {
                // The previous action timed out.
                pendingActionTimeoutCount++;
                mActionStartTime = curTime;
                String msg = name + " action " + desc(mCurrentPendingActionType) + " timeout!";
            } else {
                return null;
            }
        } else {
            mActionStartTime = System.currentTimeMillis();
            pendingActionTimeoutCount = 0;
        }

        if (state == State.UNKNOWN) {
            // Means we are not contacted with targeting device.
            mCurrentPendingActionType = ActionType.UPDATE_STATE;
            return Action.createUpdateState(ID);
        }

        // The unsent wish moves into the pending slot, so a later request can be queued separately
        // while this one is in flight.
        if (mStateUserWant != State.UNKNOWN) {
            mStateUserWantPending = mStateUserWant;
            mStateUserWant = State.UNKNOWN;
        }

        if (mStateUserWantPending != State.UNKNOWN && mStateUserWantPending != state) {
            switch (mStateUserWantPending) {
            case PLAYING: {
                // A wanted URL is sent with SetUrl before any Start. Start is only sent once no
                // URL is queued or pending.
                Action action = actionForPlaying();
                if (action == null) {
                    mCurrentPendingActionType = ActionType.UPDATE_STATE;
                    action = Action.createStart(ID);
                }
                return action;
            }

            case PAUSED: {
                // Pause cannot apply to a stopped device, so the wish is dropped rather than
                // retried on every call.
                if (state == State.STOPPED) {
                    // Can't do Pause because STOPPED, turn it into UNKNOWN so that
                    // we won't continue pause next run.
                    mStateUserWantPending = State.UNKNOWN;
                    break;
                }

                mCurrentPendingActionType = ActionType.UPDATE_STATE;
                return Action.createPause(ID);
            }

            case STOPPED: {
                mCurrentPendingActionType = ActionType.UPDATE_STATE;
                return Action.createStop(ID);
            }
            }
        } else {
            switch (state) {
            case PLAYING:
            case PAUSED:
                // Calling actionForPlaying here also moves a queued URL into the pending slot and
                // sets the type to SET_URL. The branches below then overwrite that type.
                if (actionForPlaying() != null && state == State.PLAYING) {
                    // The device is playing something, and its time to switch it to
                    // something else, so we have to pause it.
                    mCurrentPendingActionType = ActionType.UPDATE_STATE;
                    return Action.createPause(ID);
                }

                if (mPosWantToSeek >= 0 || mPosWantToSeekPending >= 0) {
                    if (mPosWantToSeek >= 0) {
                        mPosWantToSeekPending = mPosWantToSeek;
                        mPosWantToSeek = -1;
                    }
                    mCurrentPendingActionType = ActionType.SEEK;
                    return Action.createSeek(ID, mPosWantToSeekPending);
                }

                if (mUserWantToUpdatePosition) {
                    // Position update is only requested when nothing else is pending.
                    mCurrentPendingActionType = ActionType.UPDATE_POSITION;
                    mUserWantToUpdatePosition = false;
                    return Action.createUpdateCurrentPosition(ID);
                }
                break;
            }
        }

        mCurrentPendingActionType = ActionType.IDLE;
        return null;
    }

    /** Applies a status value reported by the device for the given key. */
    DLNAMediaControllerListener.StatusType updateStates(String key, String value) {
        DLNAMediaControllerListener.StatusType type = DLNAMediaControllerListener.StatusType.UNKNOWN;

        final ActionType old = mCurrentPendingActionType;

        if ("state".equals(key)) {
            State state = DLNAUtil.createState(value);
            if (this.state != state) {
                String msg = name + " status had changed - "
                        + DLNAUtil.stateToString(this.state)
                        + " -> "
                        + DLNAUtil.stateToString(state);
                this.state = state;
                type = DLNAMediaControllerListener.StatusType.STATE;

                // A state change finishes any Start, Pause, Stop or state query, since all of them
                // wait as UPDATE_STATE.
                switch (mCurrentPendingActionType) {
                case UPDATE_STATE:
                    mCurrentPendingActionType = ActionType.IDLE;
                }

                // Once the device reaches the state the user wanted, the request
                // is considered done.
                if (state == mStateUserWantPending || state == mStateUserWant) {
                    mStateUserWantPending = State.UNKNOWN;
                    mStateUserWant = State.UNKNOWN;
                    mCurrentPendingActionType = ActionType.IDLE;
                }
            }
        } else if ("advrTimeout".equals(key)) {
            onAdvrTimeoutUpdate(DLNAUtil.toInteger(value, -1));
        } else if ("url".equals(key)) {
            // Empty URLs are ignored. value must not be null.
            if (value.length() > 0 && !value.equals(url)) {
                this.url = value;
                String msg = name + " on got url " + value;
                type = DLNAMediaControllerListener.StatusType.URL;
            }

            if (mCurrentPendingActionType == ActionType.UPDATE_URL_AND_DURATION) {
                mCurrentPendingActionType = ActionType.IDLE;
            }
        } else if ("duration".equals(key)) {
            // The parsed value is scaled by 1000. If it yields 90 for "00:01:30", 90000 is stored.
            int tmpDuration = Util.hhmmssToInt(value) * 1000;
            // Non-positive values are ignored, so an unparseable duration never overwrites a known
            // one. Position has no such check.
            if (tmpDuration > 0 && tmpDuration != duration) {
                this.duration = tmpDuration;
                String msg = name + " on got duration " + value;
                type = DLNAMediaControllerListener.StatusType.DURATION;
            }

            if (mCurrentPendingActionType == ActionType.UPDATE_URL_AND_DURATION) {
                mCurrentPendingActionType = ActionType.IDLE;
            }
        } else if ("position".equals(key)) {
            if (mCurrentPendingActionType == ActionType.UPDATE_POSITION) {
                mCurrentPendingActionType = ActionType.IDLE;
            }

            int tmp = Util.hhmmssToInt(value) * 1000;
            if (tmp != currentPosition) {
                String msg = name + " position update " + value;
                currentPosition = tmp;
                type = DLNAMediaControllerListener.StatusType.CURRENT_POSITION;
            }
        }

        if (old != mCurrentPendingActionType) {
            String msg = name + " on action " + desc(old) + " done.";
        }

        // Any report refreshes the heartbeat, even one with an unrecognised key.
        mLastHeartbeatTime = System.currentTimeMillis();
        return type;
    }

    // Maps a successful action response to the pending action it completes.
    void onDevActionResponse(boolean ok, String actionName) {
        // A failed response leaves the action pending and does not refresh the heartbeat. The 2
        // second expiry in nextAction then lets it be chosen again.
        if (!ok) {
            return;
        }

        final ActionType old = mCurrentPendingActionType;

        if ("SetUrl".equals(actionName)) {
            if (mCurrentPendingActionType == ActionType.SET_URL) {
                mUrlWantToSetPending = null;
                // Duration is cleared so the new media's duration differs from the old one and is
                // reported.
                duration = 0;
                mCurrentPendingActionType = ActionType.IDLE;
            }
        } else if ("Seek".equals(actionName)) {
            if (mCurrentPendingActionType == ActionType.SEEK) {
                // No double-confirmation of seek. So, just say the pending
                // action was done once got it.
                mPosWantToSeekPending = -1;
                mCurrentPendingActionType = ActionType.IDLE;
            }
        }

        if (old != mCurrentPendingActionType) {
            String msg = name + " on action " + desc(old) + " done.";
        }

        mLastHeartbeatTime = System.currentTimeMillis();
    }

    boolean wantToSetUrl(String url, String headers) {
        // url must not be null. Repeating the queued URL changes nothing.
        if (url.equals(mUrlWantToSet)) {
            // Already requested.
            return false;
        }

        // Asking for the URL already in flight discards any other queued URL.
        if (url.equals(mUrlWantToSetPending)) {
            // The same action is pending.
            mUrlWantToSet = null;
            return false;
        }

        // This clears seeks, position requests and any pending URL before the new one is queued.
        // State wishes and the previous headers are left unchanged.
        reset();
        mUrlWantToSet = url;
        mHttpHeaders = headers;
        return true;
    }

    boolean wantToSeekTo(int position) {
        if (position == mPosWantToSeek) {
            // Already requested.
            return false;
        }

        if (position == mPosWantToSeekPending) {
            // The same action is pending.
            mPosWantToSeek = -1;
            return false;
        }

        mPosWantToSeek = position;
        return true;
    }

    boolean wantToUpdateDuration() {
        return wantToUpdatePosition();
    }

    /**
     * Returns true only when the flag was newly set. nextAction clears it once it sends the
     * request.
     */
    boolean wantToUpdatePosition() {
        if (mUserWantToUpdatePosition) {
            return false;
        }
        mUserWantToUpdatePosition = true;
        return true;
    }

    boolean wantToPlay() {
        if (mStateUserWant == State.PLAYING) {
            return false;
        }

        // A device that is neither paused nor playing and has no URL queued is given its last
        // known URL again, without headers. If it has no known URL, the request fails.
        if (state != State.PAUSED && state != State.PLAYING &&
                DLNAUtil.invalid(mUrlWantToSet) && DLNAUtil.invalid(mUrlWantToSetPending)) {
            if (DLNAUtil.invalid(url)) {
                return false;
            }

            mUrlWantToSet = url;
            mHttpHeaders = null;
        }

        mStateUserWant = State.PLAYING;
        return true;
    }

    boolean wantToPause() {
        if (mStateUserWant == State.PAUSED) {
            return false;
        }

        mStateUserWant = State.PAUSED;
        return true;
    }

    boolean wantToStop() {
        if (mStateUserWant == State.STOPPED) {
            return false;
        }

        mStateUserWant = State.STOPPED;
        return true;
    }
}
