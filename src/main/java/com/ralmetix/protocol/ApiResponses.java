package com.ralmetix.protocol;

/**
 * The pay server's answers as the charge screens' callbacks receive them: a result, which may be a
 * refusal, or an error.
 */
public class ApiResponses {

	public static class ApiResult {
		/**
		 * false is a refusal the server answered with; message carries its text.
		 */
		public boolean success;
		public String message;

		public ApiResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}
	}

	public static class ApiError {
		public String message;

		public ApiError(String message) {
			this.message = message;
		}
	}
}
