/*
 * Single-method contract for stopping work in progress; PanoramaController calls it while loading.
 */
package net.talradex;

public interface Cancellable {
 public void cancel();
}
