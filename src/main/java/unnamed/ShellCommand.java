/*
 * Base for shell command handlers; create takes one object that is both a LifecycleOwner and a
 * ShellProvider and builds a ShellCommandImpl from it and its store.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ShellCommand
{
	/**
	 * 抽象方法 在子类中实现
	 */
	@Deprecated
	public abstract void handleShellCommand(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
	
	/**
	 * 创建实现ShellCommnd的实例 
	 * @param procLife 
	 * 					继承LifecycleOwner的ShellProvider，
	 *					procLife 为它的子对象
	 * @return 实例
	 */
	public static <T extends LifecycleOwner & ShellProvider>ShellCommand create(T procLife)
	{
		return new ShellCommandImpl(procLife, ((ShellProvider)procLife).getStore());
	}
}
