/*
 * Operable mesh device that holds four PWM channel values on top of the parent's state and carries
 * them through Parcel marshalling. Each channel starts at -1, outside the accepted range, and each
 * setter accepts only 0 to 255; any other value is logged and rejected with
 * IllegalArgumentException, leaving the field unchanged.
 */
package com.evrabex.wiseconnect.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class WiSeGenericPWMDevice extends WiSeMeshOperatableDevice implements Parcelable
{
	private static final String TAG = "WiSeGenericPWMDevice";

	/**
	 * -1 marks a channel that was never set; the setters cannot store it, so it can only come from
	 * the default or a parcel.
	 */
	protected int pwm1=-1;
	protected  int pwm2=-1;
	protected  int pwm3=-1;
	protected int pwm4=-1;


	public WiSeGenericPWMDevice()
	{

	}
	protected WiSeGenericPWMDevice(Parcel in) {
		// The parent reads first, then pwm1 to pwm4 in order; this order must match writeToParcel
		// exactly, or values land in the wrong fields.
		super(in);
		this.pwm1 = in.readInt();
		this.pwm2 = in.readInt();
		this.pwm3 = in.readInt();
		this.pwm4 = in.readInt();
	}

	public static final Creator<WiSeGenericPWMDevice> CREATOR = new Creator<WiSeGenericPWMDevice>() {
		@Override
		public WiSeGenericPWMDevice createFromParcel(Parcel in) {
			return new WiSeGenericPWMDevice(in);
		}

		@Override
		public WiSeGenericPWMDevice[] newArray(int size) {
			return new WiSeGenericPWMDevice[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The channels are written after the parent's data, in the same order the Parcel
		// constructor reads them.
		dest.writeInt(this.pwm1);
		dest.writeInt(this.pwm2);
		dest.writeInt(this.pwm3);
		dest.writeInt(this.pwm4);

	}
	@Override
	public int describeContents()
	{
		return 0;
	}
	public int getPwm1() {
		return pwm1;
	}

	public void setPwm1(int pwm1) throws IllegalArgumentException
	{
		// For example, setPwm1(256) logs and throws and pwm1 keeps its previous value, while
		// setPwm1(0) and setPwm1(255) are stored.
		if(pwm1<0 || pwm1>255){
			Log.e(TAG,"pwm1 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm1 value should be in range 0 - 255");
		}
		else this.pwm1 = pwm1;
	}

	public int getPwm2() {
		return pwm2;
	}

	public void setPwm2(int pwm2)  throws IllegalArgumentException{
		if(pwm2<0 || pwm2>255) {
			Log.e(TAG,"pwm2 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm2 value should be in range 0 - 255");
		}
		else
		this.pwm2 = pwm2;
	}

	public int getPwm3() {
		return pwm3;
	}

	public void setPwm3(int pwm3)  throws IllegalArgumentException{
		if(pwm3<0 || pwm3>255){
			Log.e(TAG,"pwm3 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm3 value should be in range 0 - 255");
		}		else
		this.pwm3 = pwm3;
	}

	public int getPwm4() {
		return pwm4;
	}

	public void setPwm4(int pwm4)  throws IllegalArgumentException{
		if(pwm4<0 || pwm4>255){
			Log.e(TAG,"pwm4 value should be in range 0 - 255");
			throw new IllegalArgumentException("pwm4 value should be in range 0 - 255");
		}
		else
		this.pwm4 = pwm4;
	}
}
