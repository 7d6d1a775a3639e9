/*
 * Holds the user's account balance, consumption-credit balance and whether a security password is
 * set, in one process-wide instance. parseMyPay copies the three JSON keys into that shared
 * instance, so callers read the results back through getInstance().
 */
package com.xr0085.near2.common.bean;

import com.xr0085.near2.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayBean implements Serializable {
	private static MyPayBean myPayBean;
	private static final long serialVersionUID = 1L;
	/**
	 * 余额
	 */
	private String money;
	/**
	 * 消费金余额
	 */
	private String micropayment;
	/**
	 * 安全密码是否设置
	 */
	private boolean mpass;

	private MyPayBean() {
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static MyPayBean getInstance() {
		if (myPayBean == null) {
			myPayBean = new MyPayBean();
		}
		return myPayBean;
	}

	public void parseMyPay(JSONObject json) {
		try {
			MyPayBean myPay = MyPayBean.getInstance();
			JsonUtils js = new JsonUtils(json.toString());
			myPay.setMoney(js.getString("money"));
			myPay.setMicropayment(js.getString("micropayment"));
			boolean mpass = js.getBoolean("mpass");
			myPay.setMpass(mpass);
		} catch (JSONException e) {
			// A JSONException partway through leaves the fields already set updated and the rest
			// unchanged; the error is only printed.
			e.printStackTrace();
		}
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMicropayment() {
		return micropayment;
	}

	public void setMicropayment(String micropayment) {
		this.micropayment = micropayment;
	}

	public boolean getMpass() {
		return mpass;
	}

	public void setMpass(boolean mpass) {
		this.mpass = mpass;
	}

	@Override
	public String toString() {
		return "MyPayBean [money=" + money + ", micropayment=" + micropayment
				+ ", mpass=" + mpass + "]";
	}

}
