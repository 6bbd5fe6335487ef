/*
 * Records Play Games calls in static fields shared by all callers: unlocked ids, step counts, the
 * best score per leaderboard and the last screen named.
 */
package com.google.games.basegameutils;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games (achievements and leaderboards): keeps the unlocked achievements,
 * the steps of stepped ones, the best score per leaderboard and the last screen shown.
 */
public class GoogleGameClient {

	public static final Set<String> UNLOCKED = new HashSet<String>();
	public static final Map<String, Integer> STEPS = new HashMap<String, Integer>();
	public static final Map<String, Long> SCORES = new HashMap<String, Long>();
	public static String lastShown;

	public static synchronized void unlockAchievementNoStep(Activity activity, String achievementId) {
		UNLOCKED.add(achievementId);
	}

	public static synchronized void unlockAchievementYesStep(Activity activity, String achievementId) {
		Integer steps = STEPS.get(achievementId);
		STEPS.put(achievementId, steps == null ? 1 : steps + 1);
	}

	public static void showAchievements(Activity activity) {
		lastShown = "achievements";
	}

	public static void showAllLeaderboards(Activity activity) {
		lastShown = "leaderboards";
	}

	public static void showLeaderboard(Activity activity, String leaderboardId) {
		lastShown = "leaderboard:" + leaderboardId;
	}

	public static synchronized void submitScore(Activity activity, String leaderboardId, long score) {
		Long best = SCORES.get(leaderboardId);
		if (best == null || score > best) {
			SCORES.put(leaderboardId, score);
		}
	}
}
