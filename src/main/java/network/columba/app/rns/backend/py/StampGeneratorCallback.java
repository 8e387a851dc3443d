package network.columba.app.rns.backend.py;

import android.util.Log;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;

import unnamed.Coroutines;
import unnamed.Dispatchers;
import unnamed.GenerateStampCoroutine;
import unnamed.StampCompanion;
import unnamed.StampGenerator;
import unnamed.StampResult;

/**
 * Exposed to the Python side as an external stamp generator. Each generate call blocks its calling
 * thread until the backend StampGenerator returns a result.
 */
public final class StampGeneratorCallback {

	/* ─────────────────────── Constants & Companion ─────────────────────── */

	@Deprecated
	public static final String TAG = "StampGeneratorCallback";

	private static final StampCompanion Companion =
		new StampCompanion();


	/* ─────────────────────────────── State ─────────────────────────────── */

	public final StampGenerator generator;



	/* ─────────────────────────────── API ─────────────────────────────── */

	/**
	 *
	 * @param workblock byte array to generate stamp for
	 * @param cost cost specified during call
	 * @return Python list with the stamp bytes as first element and the round count as second element
	 */
	public PyObject generate(byte[] workblock, int cost) {
		// The workblock must not be null, because its length is read here before any generation
		// starts.
		Log.d(
			TAG,
			"External stamp generator invoked: cost=" +
				cost +
				", workblock=" +
				workblock.length +
				" bytes"
		);

		// Runs the stamp generation on the IO dispatcher and waits for it
		final StampResult result = (StampResult) Coroutines.runBlocking(
			Dispatchers.IO,
			new GenerateStampCoroutine(this, workblock, cost, null, 10)
		);

		Log.d(
			TAG,
			"Stamp generated: value=" + result.value + ", rounds=" + result.rounds
		);

		// A missing stamp is handed to Python as empty bytes
		final Python py = Python.getInstance();
		final PyObject builtins = py.getBuiltins();
		final byte[] stamp = result.stamp;
		final PyObject elements[] = new PyObject[] {
			builtins.callAttr("bytes", stamp == null ? new byte[0] : stamp)
		};

		// Build list via the builtins, then append the stamp and the round count
		final PyObject list = builtins.callAttr("list");
		// The order is the contract with the Python caller: the stamp goes at index 0 and the
		// round count at index 1.
		list.callAttr("append", elements[0]);
		list.callAttr("append", result.rounds);
		return list;
	}

	/* ─────────────────────────── Constructor ─────────────────────────── */

	/**
	 * @param generator backend stamp generator implementation
	 */
	public StampGeneratorCallback(StampGenerator generator) {
		this.generator = generator;
	}


}
