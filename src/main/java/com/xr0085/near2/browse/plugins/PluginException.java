package com.xr0085.near2.browse.plugins;

/**
 * Thrown by a plugin method when it cannot do its work; the bridge hands its message back to the
 * page.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
