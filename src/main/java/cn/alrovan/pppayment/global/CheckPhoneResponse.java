/*
 * Holds the payment server's answers across the card-payment steps. Tools.exchange writes
 * transResult and resultInfo after each request, checkLevel then copies the SMS and verification
 * fields from its reply, submit copies resetFlag, and matchErrorMessage fills the three public
 * error fields. The same instance is passed from step to step, so each value stays as an earlier
 * step left it until a later step overwrites it. Every value is kept as the string the server
 * sent, with no parsing here.
 */
package cn.alrovan.pppayment.global;

import java.io.Serializable;

/**
 * What the payment server answered: the order, the user's card, what the next step needs and
 * the last request's result. phone is the list of SMS sender addresses the code may come from.
 * errorTitle, errorMessage and errorHandler hold the matched entry of the server's error-message
 * list.
 */
public class CheckPhoneResponse implements Serializable {

	/**
	 * Set by Tools.exchange from "tranresult"; exchange returns 0 only when this equals "000000"
	 * and -1 for any other code.
	 */
	private String transResult;
	/**
	 * Set from "resultinfo" right after transResult, so when this key is missing transResult is
	 * already updated while exchange returns -11.
	 */
	private String resultInfo;
	private String secondReqFlag;
	private String verifyResultFlag;
	/**
	 * Read by Tools.checkLevel as the request's "cardindex", so it must be set before that call; a
	 * null is formatted into the JSON as the text null.
	 */
	private String cardIndex;
	private String bankName;
	private String needBind;
	private String bankType;
	private String cardType;
	private String bankCardNum;
	private String cardholderId;
	private String cardholderName;
	private String bankCardBindFlow;
	private String payChannel;
	private String payMethod;
	private String orderInfo;
	private String payRealAmount;
	/**
	 * This and the next six fields are set by checkLevel only when exchange returned 0. A missing
	 * key makes checkLevel return -11 and keeps the fields read before it; with "authtype" absent,
	 * for example, isSmsRequired and isVerifyRequired hold the new values while authType through
	 * maskPhoneFlag keep their old ones.
	 */
	private String isSmsRequired;
	private String isVerifyRequired;
	private String authType;
	private String authCode;
	private String phone;
	private String maskedPhone;
	private String maskPhoneFlag;
	private String payMode;
	/**
	 * Set by submit from "resetflag" when the result is 0 or -1, so a refused payment updates it
	 * too; an unreachable server (-10) leaves it as it was.
	 */
	private String resetFlag;

	/**
	 * The three error fields are written together by matchErrorMessage only when an entry's code
	 * matches; without a match they keep whatever an earlier match stored.
	 */
	public String errorTitle;
	public String errorMessage;
	public String errorHandler;

	/**
	 * None of the accessors below checks or converts its value, so whatever a step stores, null
	 * included, is returned unchanged.
	 */
	public String getTransResult() {
		return transResult;
	}

	public void setTransResult(String transResult) {
		this.transResult = transResult;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getSecondReqFlag() {
		return secondReqFlag;
	}

	public void setSecondReqFlag(String secondReqFlag) {
		this.secondReqFlag = secondReqFlag;
	}

	public String getVerifyResultFlag() {
		return verifyResultFlag;
	}

	public void setVerifyResultFlag(String verifyResultFlag) {
		this.verifyResultFlag = verifyResultFlag;
	}

	public String getCardIndex() {
		return cardIndex;
	}

	public void setCardIndex(String cardIndex) {
		this.cardIndex = cardIndex;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getNeedBind() {
		return needBind;
	}

	public void setNeedBind(String needBind) {
		this.needBind = needBind;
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

	public String getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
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

	public String getBankCardBindFlow() {
		return bankCardBindFlow;
	}

	public void setBankCardBindFlow(String bankCardBindFlow) {
		this.bankCardBindFlow = bankCardBindFlow;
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

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getPayRealAmount() {
		return payRealAmount;
	}

	public void setPayRealAmount(String payRealAmount) {
		this.payRealAmount = payRealAmount;
	}

	public String getIsSmsRequired() {
		return isSmsRequired;
	}

	public void setIsSmsRequired(String isSmsRequired) {
		this.isSmsRequired = isSmsRequired;
	}

	public String getIsVerifyRequired() {
		return isVerifyRequired;
	}

	public void setIsVerifyRequired(String isVerifyRequired) {
		this.isVerifyRequired = isVerifyRequired;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMaskedPhone() {
		return maskedPhone;
	}

	public void setMaskedPhone(String maskedPhone) {
		this.maskedPhone = maskedPhone;
	}

	public String getMaskPhoneFlag() {
		return maskPhoneFlag;
	}

	public void setMaskPhoneFlag(String maskPhoneFlag) {
		this.maskPhoneFlag = maskPhoneFlag;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getResetFlag() {
		return resetFlag;
	}

	public void setResetFlag(String resetFlag) {
		this.resetFlag = resetFlag;
	}
}
