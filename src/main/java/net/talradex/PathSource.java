/*
 * Media source naming a panorama; load passes the name to PanoramaLoader as its video id.
 */
package net.talradex;

public class PathSource implements MediaSource {
 private String name;
 
 public PathSource(String name) {
  this.name = name;
 }
 
 public String getName() {
  return name;
 }
}
