/*
 * Builds a list of input steps (player 1 keys, player 2 keys, frame count) and a win-condition
 * expression, replays the steps to fast-forward the emulator, then polls emulator memory for a
 * winner. fetch either reads the constructor's string list in triples or sends a GET through the
 * shared Volley queue, with rListener filling ops. Both paths set status and call notifyAll on
 * this object, so a caller can wait while status is Fetching. initVolley must run before a network
 * fetch because the queue is static. runSetupFrames then drives the core through every step, and
 * checkVictory reports each result only when it changes.
 */
package com.zenverex.emu.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.fba.FbaEmu;
import com.zenverex.emu.fba.IEmuControl;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetPlaySetup {
	// kof 97 hardcode

	enum Status {
		/**
		 * getStatusCode returns the ordinal, so reordering these changes the codes callers see: 0
		 * Fresh, 1 Fetching, 2 Error, 3 Ready.
		 */
		Fresh, Fetching, Error, Ready
	}

	private static boolean USE_BUILTIN = true;
	
	private static RequestQueue queue;

	// the setup server; -Dnetplay.setup.url points it elsewhere (no run may reach the fixed IP)
	private static String urlbase = System.getProperty("netplay.setup.url", "http://203.0.113.10:1987/");

	/**
	 * Set by fetch when the win string equals "10A84A"; it makes checkVictory use
	 * checkVictoryKof97 instead of the expression evaluator.
	 */
	private boolean useKof07VictoryCheck = false;
	String gamename;
	
	/**
	 * Flat list read in triples of p1 keys, p2 keys and frame count; a size that is not a multiple
	 * of three makes fetch fail with an index error.
	 */
	private ArrayList<String> list;

	private String win;

	public int getStatusCode() {
		return status.ordinal();
	}

	class Automation {

		// automation step

		public int p1keys, p2keys, frameCount;

		/**
		 * A missing "p1", "p2" or "fc" key throws JSONException, which onResponse turns into
		 * Status.Error.
		 */
		Automation(JSONObject js) throws JSONException {
			this.p1keys = js.getInt("p1");
			this.p2keys = js.getInt("p2");
			this.frameCount = js.getInt("fc");
		}

		public Automation(int p1, int p2, int c) {
			this.p1keys = p1;
			this.p2keys = p2;
			this.frameCount = c;
		}
	}

	JSONObject json;

	LinkedList<Automation> ops = new LinkedList<Automation>();

	public static void initVolley(Context ctx) {
		// Creates the queue once, from the application context so it does not hold the calling
		// activity.
		if (NetPlaySetup.queue == null) NetPlaySetup.queue = Volley.newRequestQueue(ctx.getApplicationContext());
	}

	public NetPlaySetup(String gamename, ArrayList<String> list) {
		this.gamename = gamename;
		this.list = list;
	}

	public void fetch(String win) {
		if (USE_BUILTIN) {
			// Example: ["0","0","120","1","0","5"] gives two steps, 120 frames with no keys and
			// then 5 frames with p1 keys 1, for 125 frames in all.
			for (int i = 0; i < list.size(); i = i + 3) {
				this.ops.add(new Automation(Integer.parseInt(list.get(i)),
						Integer.parseInt(list.get(i + 1)),
						Integer.parseInt(list.get(i + 2))));
			}
			this.win = win;
			// status is set before notifyAll, so a woken waiter sees Ready.
			this.status = Status.Ready;
			printContent();
			synchronized (this) {
				this.notifyAll();
			}
		} else {
			JsonObjectRequest json = new JsonObjectRequest(Request.Method.GET,
					(urlbase + gamename), this.json, rListener, eListener);
			queue.add(json);
			this.status = Status.Fetching;
		}
		// Runs on both paths, so the win expression always comes from the argument; win must not
		// be null.
		this.useKof07VictoryCheck = win.equals("10A84A");
		this.exp.build(win);
	}

	// bypass opening frames
	public void runSetupFrames(IEmuControl emuControl) {
		// With game_finished at 0, the first checkVictory that evaluates to 0 returns -1, and any
		// nonzero result is reported.
		this.game_finished = 0;

		int frameCount = 0;

		// Sprint stays on only while the setup frames run.
		FbaEmu.toggleSprint(1);

		long start = System.currentTimeMillis();

		for (Automation a : ops) {
			// The keys stay held for every frame of the step.
			FbaEmu.setKeyState(0, a.p1keys);
			FbaEmu.setKeyState(1, a.p2keys);
			for (int i = 0; i < a.frameCount; i++) {
				FbaEmu.coreLoop(0);
				frameCount++;
			}
		}

		FbaEmu.toggleSprint(0);

		long runTime = System.currentTimeMillis() - start;

		AppConfig.log("starting at frame " + frameCount);
		AppConfig.log("time for frame skipping : " + runTime);
	}

	public void printContent() {
		AppConfig.log("json fetched for netplay setup: ================== start");
		AppConfig.log(win);
		for (Automation a : ops) {
			AppConfig.log(a.frameCount + "," + a.p1keys + "," + a.p2keys);
		}
		AppConfig.log("json fetched for netplay setup: ================== end");
	}

	// the main game loop should be notified when fetching finished
	Status status = Status.Fresh;

	private Response.Listener<JSONObject> rListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			System.out.println("rListener");
			try {
				try {
					JSONArray ja = response.getJSONArray("op");
					for (int i = 0; i < ja.length(); i++) {
						ops.add(new Automation(ja.getJSONObject(i)));
					}
					response.getJSONObject("win");
					// Ready requires every step to parse and a "win" object to be present; a
					// JSONException keeps the steps already added and sets Error.
					status = Status.Ready;
				} catch (JSONException e) {
					status = Status.Error;
					e.printStackTrace();
				}
			} finally {
				// In the finally block, so waiters are woken on both success and parse failure.
				printContent();
				synchronized (NetPlaySetup.this) {
					NetPlaySetup.this.notifyAll();
				}
			}
		}
	};

	private Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			status = Status.Error;
			synchronized (NetPlaySetup.this) {
				NetPlaySetup.this.notifyAll();
			}
		}
	};

	// Expression evaluator for the win condition, reading memory bytes by hex address
	private ExpEvaluator exp = new ExpEvaluator() {
		@Override
		public int readVar(String location) {
			// Drops the first two characters and reads the rest as hex, so "0x1F" reads byte 31.
			return FbaEmu.readByte(Integer.parseInt(location.substring(2), 16));
		}
	};

	private int game_finished = 0;

	// check method
	public int checkVictory() {
		int winner = 0;
		
		if (useKof07VictoryCheck) {
			winner = checkVictoryKof97();
		}else {
			winner = exp.evaluate();
		}
		
		// Reports a result only on change: evaluations 0, 0, 1, 1, 0 return -1, -1, 1, -1, 0.
		if (winner == this.game_finished) { // repeating
			winner = -1;
		} else { // start winner
			this.game_finished = winner;
		}
		
		return winner;

	}

	// 1091649 player, 1091658 health
	private int checkVictoryKof97() {
		int player = FbaEmu.readByte(0x10A841);
		// Returns 1 when the health byte is below 3 and 2 otherwise, but only for these two player
		// values; any other player value gives 0.
		if (player == 0xc6 || player == 0xca) {
			// check health
			int health = FbaEmu.readByte(0x10A84A);
			if (health < 3) {
				return 1;
			} else {
				return 2;
			}
		}
		return 0;
	}

}
