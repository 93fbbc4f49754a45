/* Part of the stand-in for the app's own HTTP API server (see ApiServer). */
package stubserver;

/** An answer other than 200: its code goes in HTTP_HEADER_CODE, its message in HTTP_HEADER_MSG. */
public class ApiError extends Exception {
	public final int code;

	public ApiError(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
