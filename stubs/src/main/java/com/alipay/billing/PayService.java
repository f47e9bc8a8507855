// Stand-in for the Alipay payment service (billing): it takes the order and answers unpaid; only a test may make it answer paid.
package com.alipay.billing;

public class PayService {

	public static final String PAID = "paid", UNPAID = "unpaid";

	private static volatile boolean answerPaid;

	/** The serial of the last order handed in. */
	public static volatile String lastSerial;

	/** For tests only: no main code calls this. */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** Blocks like a real payment would; call it off the main thread. */
	public static String pay(String serial, String subject, double amount) {
		lastSerial = serial;
		return answerPaid ? PAID : UNPAID;
	}
}
