/*
 * Base for playable items: holds a player, a title and a subtitle, all set once in the
 * constructor; subclasses add format data.
 */
package net.talradex;

public abstract class MediaItem {
 private final MediaPlayer2 player;
 private String title, subtitle;
 
 public MediaItem(MediaPlayer2 vPlayer, String videoTitle, String videoSubtitle) {
  player = vPlayer;
  title = videoTitle;
  subtitle = videoSubtitle;
 }
 
 public MediaPlayer2 getPlayer() {
  return player;
 }
 
 public String getTitle() {
  return title;
 }

 public String getSubtitle() {
  return subtitle;
 }
}
