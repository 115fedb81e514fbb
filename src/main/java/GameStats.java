/**
 * Play counts of this run.
 */
final class GameStats {

	/** games started from the story screen */
	int gamesStarted;
}
