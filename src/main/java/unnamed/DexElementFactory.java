/*
 * Builds element objects for a loaded dex file by reflection. It uses the element type's public
 * constructor that takes a file, a boolean, a second file and a DexFile.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DexElementFactory implements DexPluginFactory {
	public final Constructor<?> constructor;

	public DexElementFactory(Class<?> elementType) throws NoSuchMethodException {
		// getConstructor finds only public constructors, so a missing one fails here with
		// NoSuchMethodException rather than at create time.
		this.constructor = elementType.getConstructor(new Class[]{File.class, Boolean.TYPE, File.class, DexFile.class});
		constructor.setAccessible(true);
	}

	@Override
	public Object create(File apk, DexFile dex) throws IllegalAccessException, InstantiationException, InvocationTargetException {
		// The apk is passed as both file arguments, with the boolean set to false.
		return constructor.newInstance(apk, false, apk, dex);
	}
}
