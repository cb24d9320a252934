/*
 * Stand-in for the outside class lohan.SmaliHook, which no package registry serves. It holds only
 * the member that Data.readVar calls, doing the real work: the length of a file.
 */
package lohan;

import java.io.File;

public class SmaliHook {

	public static long length(File file) {
		return file.length();
	}
}
