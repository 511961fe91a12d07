/*
 * Builds a screen of two stacked layers, a pad frame and a hidden text editor, and binds both to
 * the IDC link to the TV. On create it first replays the link's current state, the pad JSON and
 * any pending input request, and then registers for later changes. Pad JSON rebuilds the frame
 * through the view factory, which wires each control to the key, stick, mouse and text listeners
 * held here. Input packets show or hide the editor, and its edits and actions go back as packets.
 * On destroy both registrations are removed again.
 */
package com.alibaba.cg.ott.joystick.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystick.client.devmgr.api.CustomPadListener;
import com.alibaba.cg.ott.joystick.client.idc.RcUtil;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_Action;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_FinishInput;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_StartInput;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_TextChange;
import com.alibaba.cg.ott.joystick.ui.widget.OttRcJosyStickView;
import com.alibaba.cg.ott.joystick.utils.OttKeyViewFactory;
import com.alibaba.cg.ott.joystick.utils.VibratorCfg;
import com.alibaba.cg.ott.service.gamepad.CGKey;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;
import com.alibaba.cg.ott.service.protocol.IRcInputEventListener;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;
import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.component.AgilePluginActivity;
import com.quatero.cloudgame.service.QuateRoGameService;

/**
 * The gamepad screen, opened by alicg://remotecontrol/joystick/show once the TV is connected. It
 * shows the TV's custom pad when the TV has sent one (a CGKeyModel list), else the standard pad;
 * either sends every key and stick to the TV. While the TV asks for text, an editor on top sends
 * what is typed and its action. Back disconnects.
 */
public class JoystickGroupActivity extends AgilePluginActivity implements CustomPadListener, IdcPublic.IIdcCommListenerEx {

    private FrameLayout mPad;
    private EditText mEditor;

    /**
     * Presses reach the TV only through down and up, each with the control's tag; a click sends
     * nothing.
     */
    private final IRcKeyEventListener mKeyListener = new IRcKeyEventListener() {
        @Override
        public void onKeyDown(int keyId, Object tag) {
            sendKeys(tag, true);
        }

        @Override
        public void onKeyUp(int keyId, Object tag) {
            sendKeys(tag, false);
        }

        @Override
        public void onKeyClick(int keyId, Object tag) {
        }
    };

    private final IRcStickEventListener mStickListener = new IRcStickEventListener() {
        @Override
        public void onUpdateAxis(View stick, float x, float y, boolean recordUt) {
            // Only a stick whose id is rc_stick_left counts as the left stick; any other stick is
            // sent as the right one.
            RcUtil.getInst().sendStickEventIf(R.id.rc_stick_left == stick.getId(), x, y, 0, recordUt);
        }

        @Override
        public void vibrateIf() {
            VibratorCfg.vibrateIf();
        }
    };

    /**
     * The mode argument is dropped; only the event, action and position are sent.
     */
    private final IRcMouseEventListener mMouseListener = (event, action, x, y, mode) ->
            RcUtil.getInst().sendMouseEvent(event, action, x, y);

    /**
     * Text typed into a custom pad's input control is sent as a plain string.
     */
    private final IRcInputEventListener mInputListener = text -> RcUtil.getInst().sendText(text.toString());

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit sends the whole text and the cursor, not a diff: typing "a" then "b" sends
            // "a" with cursor 1, then "ab" with cursor 2.
            IdcRawPacket_Ime_TextChange change = new IdcRawPacket_Ime_TextChange();
            change.mText = s.toString();
            change.mCursorPos = mEditor.getSelectionEnd();
            IdcApiBu.api().idcComm().sendPacket(change);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPad = new FrameLayout(this);
        mEditor = new EditText(this);
        mEditor.setId(R.id.ott_input_editor);
        mEditor.setBackgroundColor(Color.WHITE);
        // The editor stays hidden until the TV asks for text.
        mEditor.setVisibility(View.GONE);
        // Every editor action id is forwarded, and returning true marks the action as handled.
        mEditor.setOnEditorActionListener((v, actionId, event) -> {
            IdcRawPacket_Ime_Action action = new IdcRawPacket_Ime_Action();
            action.mActionId = actionId;
            IdcApiBu.api().idcComm().sendPacket(action);
            return true;
        });
        // The editor is added after the pad so it draws on top, full width and only as tall as its
        // text.
        FrameLayout screen = new FrameLayout(this);
        screen.addView(mPad);
        screen.addView(mEditor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(screen);
        IdcPublic.IIdcComm comm = IdcApiBu.api().idcComm();
        // Both reads come before registration, so a pad or an input request the TV sent before
        // this screen opened still shows. A null start-input packet fails the instanceof checks
        // and changes nothing.
        onChangePadData(comm.getGamePadJonStr());
        onRawPacket(comm.getImeStartInput());
        // Listeners are set only after mPad and mEditor exist, because every callback touches
        // them.
        comm.setCustomPadListener(this);
        comm.registerCommListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both registrations are cleared so the link no longer calls into this finished screen.
        IdcApiBu.api().idcComm().setCustomPadListener(null);
        IdcApiBu.api().idcComm().unregisterCommListenerIf(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the TV session, then the default handling closes the pad.
        CGJoyStickProtocol joyStick = QuateRoGameService.getService(CGJoyStickProtocol.class);
        // Only Back disconnects, and only when the joystick service is present; every key still
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != joyStick) joyStick.disconnect();
        return super.onKeyDown(keyCode, event);
    }

    /** The TV's pad, each control on the screen's size; the standard pad when there is none. */
    @Override
    public void onChangePadData(String runtimeInfo) {
        // Old controls are removed first, so a new layout replaces the pad instead of stacking on
        // it.
        mPad.removeAllViews();
        if (TextUtils.isEmpty(runtimeInfo)) {
            mPad.addView(new OttRcJosyStickView(this));
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // An empty array such as "[]" is not empty text, so it leaves a blank pad rather than the
        // standard one. Each model is sized against the screen's pixel width and height.
        for (CGKeyModel model : JSON.parseArray(runtimeInfo, CGKeyModel.class)) {
            OttKeyViewFactory.createViewAndAddViewGroup(model, mPad, screen.widthPixels, screen.heightPixels,
                    mKeyListener, mStickListener, mMouseListener, mInputListener);
        }
    }

    /** A custom control's keys go to the TV by their event codes. */
    private static void sendKeys(Object tag, boolean down) {
        // A tag that is not a CGKeyModel, such as the null a direction pad reports for its centre,
        // sends nothing. Every key of a model is sent in list order, for release as for press, so
        // one control can press a combination.
        if (tag instanceof CGKeyModel && null != ((CGKeyModel) tag).keys) {
            for (CGKey key : ((CGKeyModel) tag).keys) {
                RcUtil.getInst().sendKeyEvent(key.event, down, true);
            }
        }
    }

    /** The TV asks for text (10600): the editor shows as it says; it ends (10700): the editor goes. */
    @Override
    public void onRawPacket(BaseIdcPacket packet) {
        // A start packet brings the editor up with the keyboard; a finish packet hides both.
        InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (packet instanceof IdcRawPacket_Ime_StartInput) {
            // the TV's own text is not sent back to it
            mEditor.removeTextChangedListener(mTextWatcher);
            ((IdcRawPacket_Ime_StartInput) packet).assignAttributesToEditText(mEditor);
            // The watcher is attached again only after the TV's attributes are applied, so only
            // the user's edits are reported.
            mEditor.addTextChangedListener(mTextWatcher);
            mEditor.setVisibility(View.VISIBLE);
            // The editor takes focus before showSoftInput, since the keyboard attaches to the
            // focused view.
            mEditor.requestFocus();
            ime.showSoftInput(mEditor, 0);
        } else if (packet instanceof IdcRawPacket_Ime_FinishInput) {
            mEditor.setVisibility(View.GONE);
            // The watcher stays attached, but a hidden editor gets no typing.
            ime.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
        }
    }

    /**
     * This screen does nothing on connection events; a disconnect does not close it.
     */
    @Override
    public void onEstablished() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectDevErr(IdcPublic.IdcCommErr err) {
    }

    @Override
    public void onToConnectDevInfo(String devAddr, IdcPublic.IdcDevType devType) {
    }

    @Override
    public void onDevInfoUpdate(IdcPublic.IdcDevUpdatedItem update) {
    }
}
