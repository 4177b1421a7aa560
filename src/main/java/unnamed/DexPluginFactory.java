/*
 * Contract for building an object from a File together with a DexFile; I/O errors and reflective
 * creation errors pass straight to the caller.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface DexPluginFactory {
	Object create(File file, DexFile dexFile) throws IOException, IllegalAccessException,
			InstantiationException, InvocationTargetException;
}
