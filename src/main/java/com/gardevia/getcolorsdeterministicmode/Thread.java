package com.gardevia.getcolorsdeterministicmode;

import android.os.Handler;

/**
 * The colour generator: until stopThread, it waits the current interval and then sends the
 * handler an empty message, on which the main screen makes a random colour. The interval is static,
 * so the speed buttons change it for the running generator too.
 */
public class Thread extends java.lang.Thread {
	static final int VELOCITA_MIN = 100;
	static final int VELOCITA_MAX = 3000;
	static final int PASSO = 100;
	private static volatile int velocita = 600;
	private final Handler handler;
	private volatile boolean attivo = true;

	public Thread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (attivo) {
			try {
				sleep(velocita);
			} catch (InterruptedException e) {
				return;
			}
			if (attivo) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public void stopThread() {
		attivo = false;
		interrupt();
	}

	/** The interval between two colours, in milliseconds. */
	public static int getVelocita() {
		return velocita;
	}

	public static void setVelocita(int millisecondi) {
		velocita = millisecondi;
	}

	/** Faster: a shorter interval, down to VELOCITA_MIN. */
	public static void velocitaPlus() {
		velocita = Math.max(VELOCITA_MIN, velocita - PASSO);
	}

	/** Slower: a longer interval, up to VELOCITA_MAX. */
	public static void velocitaMinus() {
		velocita = Math.min(VELOCITA_MAX, velocita + PASSO);
	}

	/** The interval as the speed label shows it. */
	public static String getVelocitaTesto() {
		return velocita + " ms";
	}
}
