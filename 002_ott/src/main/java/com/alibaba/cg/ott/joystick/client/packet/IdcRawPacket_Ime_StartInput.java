/*
 * Carries the editor settings of an input field under packet id 10600: input type, IME options,
 * action id, action label, hint and the text already in the field. retrieveAttributes fills the
 * fields from an EditorInfo on one side, and param_encode and param_decode carry them across. On
 * the other side, assignAttributesToEditText applies them to an EditText. The same six values can
 * also travel through an Android Parcel by way of writeToParcel and CREATOR.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_StartInput extends BaseIdcPacket implements Parcelable {

	private String mHintText;
	private int mActionId;
	private String mActionLabel;
	
	private int mInputType;
	private int mOptions;
	private String mExistedText;


    public IdcRawPacket_Ime_StartInput() {
		super(10600);
	}
    

	@Override
	public void param_preEncode() {
	}
	

	@Override
	public int param_length() {
		// The 12 is three 4-byte ints (type, options, action id), plus the encoded size of each of
		// the three strings; any change to param_encode must be matched here.
		return 12
				+ ByteBufPacketUtil.getStringEncodeSize(mActionLabel)
				+ ByteBufPacketUtil.getStringEncodeSize(mHintText)
				+ ByteBufPacketUtil.getStringEncodeSize(mExistedText);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		// The field order here is the wire format and must stay identical to param_decode: three
		// ints, then the label, the hint and the existing text.
		bf.putInt(mInputType);
		bf.putInt(mOptions);
		bf.putInt(mActionId);
		Log.e("shine", "param_EEncode mInputType=" + mInputType + ", mOptions=" + mOptions + ", mActionId=" + mActionId);
		ByteBufPacketUtil.encodeStringToByteBuffer(mActionLabel, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mHintText, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mExistedText, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mInputType = bf.getInt();
		mOptions = bf.getInt();
		mActionId = bf.getInt();
		Log.e("shine", "param_DDecode mInputType=" + mInputType + ", mOptions=" + mOptions + ", mActionId=" + mActionId);
		mActionLabel = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mHintText = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mExistedText = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		return true;
	}

	@Override
	public String param_toString() {
		return "inputType=0x" + Integer.toHexString(mInputType) + ", options=0x" + Integer.toHexString(mOptions)
				+ ", action id: " + mActionId + ", action lable: " + mActionLabel + ", hint: " + mHintText;
	}

	
	public void retrieveAttributes(EditorInfo attr, String text) {
	    mInputType = attr.inputType;
	    mOptions = attr.imeOptions;
	    mActionId = attr.actionId;
	    // The label and hint are copied only when valid; otherwise the field keeps whatever value
	    // it held before.
	    if (StrUtil.isValidCharSequence(attr.actionLabel)) {
	    	mActionLabel = attr.actionLabel.toString();
	    }
	    if (StrUtil.isValidCharSequence(attr.hintText)) {
	    	mHintText = attr.hintText.toString();
	    }
	    mExistedText = text;
	}

	public void assignAttributesToEditText(EditText edt) {
		edt.setInputType(mInputType);
		edt.setImeOptions(mOptions);
		edt.setHint(mHintText);
		// The action label and action id are set together, and only when a label exists.
		if (StrUtil.isValidStr(mActionLabel)) {
			edt.setImeActionLabel(mActionLabel, mActionId);
		}
		edt.setText(mExistedText);
	    // Places the cursor after the last character; for example, the text "abc" puts the
	    // selection at 3.
	    if (StrUtil.isValidStr(mExistedText)) {
	    	edt.setSelection(mExistedText.length());
	    }
	}
	
	
	private IdcRawPacket_Ime_StartInput(Parcel src) {
		 readFromParcel(src);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order must match readFromParcel exactly, because values are read back by
        // position.
        dest.writeInt(mInputType);
        dest.writeInt(mOptions);
        dest.writeInt(mActionId);
        dest.writeString(mActionLabel);
        dest.writeString(mHintText);
        dest.writeString(mExistedText);
    }

    
    /**
     * Rebuilds instances from a Parcel through the private constructor, which calls
     * readFromParcel.
     */
    public static final Parcelable.Creator<IdcRawPacket_Ime_StartInput> CREATOR = new Parcelable.Creator<IdcRawPacket_Ime_StartInput>() {
        @Override
        public IdcRawPacket_Ime_StartInput createFromParcel(Parcel in) {
            return new IdcRawPacket_Ime_StartInput(in);
        }

        @Override
        public IdcRawPacket_Ime_StartInput[] newArray(int size) {
            return new IdcRawPacket_Ime_StartInput[size];
        }
    };

    
    private void readFromParcel(Parcel src) {
        mInputType = src.readInt();
        mOptions = src.readInt();
        mActionId = src.readInt();
        mActionLabel = src.readString();
        mHintText = src.readString();
        mExistedText = src.readString();
    }
}
