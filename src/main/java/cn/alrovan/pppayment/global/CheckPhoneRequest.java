/*
 * Holds the request as bean properties: each private field has a getter and a setter that neither
 * checks nor converts the value. Because it is Serializable and no field is transient, the whole
 * object, PIN bytes included, can travel in an intent's extras from screen to screen.
 */
package cn.alrovan.pppayment.global;

import java.io.Serializable;

/**
 * What the client sends to the payment server: the user's phone and card, the entered codes and
 * the payment's fields. InitialAct creates it, and every screen hands it on.
 */
public class CheckPhoneRequest implements Serializable {

	/**
	 * Every field starts null and nothing here sets a default, so readers must allow for null
	 * until a screen or InitialAct fills it.
	 */
	private String transCode;
	private String waysOfAuthentication;
	/**
	 * VerificationCodeThread sets this to "" before asking for a new SMS code, so the new request
	 * carries no code typed earlier.
	 */
	private String authCode;
	private String bankType;
	private String cardType;
	private String bankCardAccount;
	private String cardholderId;
	private String cardholderName;
	/**
	 * InitialAct.loadApplications fills this from the order's "userid".
	 */
	private String phoneNum;
	private String showCardIndex;
	private String cvn2;
	private String date;
	private String payChannel;
	private String payMethod;
	private String bindCard;
	/**
	 * Kept as bytes, not as a String.
	 */
	private byte[] pin;
	private String payFlag;
	private String securityCode;
	private String validity;

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getWaysOfAuthentication() {
		return waysOfAuthentication;
	}

	public void setWaysOfAuthentication(String waysOfAuthentication) {
		this.waysOfAuthentication = waysOfAuthentication;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getBankCardAccount() {
		return bankCardAccount;
	}

	public void setBankCardAccount(String bankCardAccount) {
		this.bankCardAccount = bankCardAccount;
	}

	public String getCardholderId() {
		return cardholderId;
	}

	public void setCardholderId(String cardholderId) {
		this.cardholderId = cardholderId;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getShowCardIndex() {
		return showCardIndex;
	}

	public void setShowCardIndex(String showCardIndex) {
		this.showCardIndex = showCardIndex;
	}

	public String getCvn2() {
		return cvn2;
	}

	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getBindCard() {
		return bindCard;
	}

	public void setBindCard(String bindCard) {
		this.bindCard = bindCard;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getPin() {
		return pin;
	}

	/**
	 * Stores the caller's array without copying it, so clearing that array afterwards also clears
	 * the PIN held here.
	 */
	public void setPin(byte[] pin) {
		this.pin = pin;
	}

	public String getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
}
