/*
 * Callbacks a music player uses to report track, time and play-state changes.
 */
package unnamed;

public interface MusicListener {
    void changeMusic();

    void onChangeMusicTime(String time);

    void onMusicStart();

    void onMusicPause();
    
    void requstDataOver();
}
