/*
 * Fragment whose view is a SecretLiveView, hidden at first. Once the view exists, it asks the user
 * HTTP manager for the live's feed. showSecretLive then either hands the info to the view or
 * enters the live directly. enterLive hides the view and tells the callback set with
 * setGetInfoCallback, so that callback must be set before the live is entered. Refusals reported
 * through the view's callback are marked by gateRefusal while that report runs.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.hjbase.UserHttpManager;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * The gate of a private live: it asks the server for the live's current info and, for a private
 * one, shows SecretLiveView until the viewer is let in; a public one is entered at once.
 */
public class SecretLiveFragment extends Fragment {

    public static final String ARG_RELATE_ID = "relateid";
    public static final String ARG_LIVE_TYPE = "liveType";

    /**
     * Told when the live may be entered, or why it can't be shown.
     */
    public interface GetInfoCallback {
        void onEnterLive(FocusInfo info);

        void onGetInfoFailure(HttpError e, int errno, String msg);
    }

    /** The type the room was opened as: FocusInfo.TYPE_LIVE or FocusInfo.TYPE_REPLAY. */
    int liveType;
    GetInfoCallback getInfoCallback;
    private String relateId;
    private FocusInfo focusInfo;
    private SecretLiveView secretLiveView;
    /**
     * True only while a refusal is being passed to the base callback's onError.
     */
    private boolean gateRefusal;

    public static SecretLiveFragment newInstance(String relateId, int liveType) {
        SecretLiveFragment fragment = new SecretLiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATE_ID, relateId);
        args.putInt(ARG_LIVE_TYPE, liveType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGetInfoCallback(GetInfoCallback callback) {
        this.getInfoCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            relateId = args.getString(ARG_RELATE_ID);
            // A missing type defaults to TYPE_LIVE; without any arguments, relateId stays null and
            // liveType keeps its field default.
            liveType = args.getInt(ARG_LIVE_TYPE, FocusInfo.TYPE_LIVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        secretLiveView = new SecretLiveView(getActivity());
        // Starts hidden, so nothing shows before the feed reply is handled.
        secretLiveView.setVisibility(View.GONE);
        // Only the live type counts as live; a replay, or any other value, passes false.
        secretLiveView.setLiveState(liveType == FocusInfo.TYPE_LIVE);
        secretLiveView.setPrivacyLiveCallBack(new SecretLiveViewCallback(this) {
            @Override
            public void onError(HttpError e, int errno, String msg) {
                // The gate refused (a wrong password, a level too low) and stays up to try again.
                gateRefusal = true;
                // finally clears the flag even when super.onError throws, so a later failure is
                // never taken for a refusal.
                try {
                    super.onError(e, errno, msg);
                } finally {
                    gateRefusal = false;
                }
            }
        });
        return secretLiveView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Queried here rather than in onCreate, so secretLiveView exists when the reply is
        // handled.
        queryLiveInfo();
    }

    void queryLiveInfo() {
        UserHttpManager.getInstance().getFeed(relateId, true, new LiveInfoRequestListener(this, relateId));
    }

    void showSecretLive(FocusInfo info, boolean privacy) {
        // Stored first because enterLive reads this field, not the argument.
        focusInfo = info;
        if (privacy) {
            secretLiveView.setData(info);
        } else {
            enterLive();
        }
    }

    /** True while a failure being reported is the gate's refusal, after which the gate stays up. */
    public boolean isGateRefusal() {
        return gateRefusal;
    }

    void enterLive() {
        if (secretLiveView != null) {
            secretLiveView.setVisibility(View.GONE);
        }
        // Without a callback or stored info nothing is told, though the view is still hidden.
        if (getInfoCallback != null && focusInfo != null) {
            getInfoCallback.onEnterLive(focusInfo);
        }
    }

    @Override
    public void onDestroyView() {
        if (secretLiveView != null) {
            // Released before super.onDestroyView, while the view is still held.
            secretLiveView.release();
        }
        super.onDestroyView();
    }
}
