// Stand-in for the Baidu map SDK (not served by any registry): the map engine's state listener.
package com.baidu.mapapi;

/** Told of network and key problems of the map engine; the stand-in has none to tell. */
public interface MKGeneralListener {
}
