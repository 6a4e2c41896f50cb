package com.sap.smp.rest;

/**
 * The listeners a client of the SMP REST API implements.
 */
public class SMPClientListeners {

	/**
	 * Told the outcome of a registration started with {@link UserManager#registerUser(boolean)}.
	 */
	public interface ISMPUserRegistrationListener {

		/**
		 * Two outcomes only; details of a failure come in errorCode and errorMessage.
		 */
		enum State {
			SUCCESS, FAILURE
		}

		void onAsyncRegistrationResult(State state, ClientConnection clientConnection, int errorCode, String errorMessage);
	}

	/**
	 * Asked for the answer to a captcha challenge of the server during registration.
	 */
	public interface ISMPCaptchaChallengeListener {

		/**
		 * @param captchaChallenge the body of the challenge response
		 * @return the text the user read from the captcha, or null to give up
		 */
		String validateCaptcha(String captchaChallenge);
	}
}
