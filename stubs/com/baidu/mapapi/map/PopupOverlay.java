/* Stand-in for the Baidu map SDK's PopupOverlay (com.baidu.mapapi.map): only declared as a field type by the app, never built. */
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
}
