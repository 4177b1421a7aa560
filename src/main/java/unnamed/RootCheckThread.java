/*
 * Checks on its own thread whether adb, connected to the local host on port 5555, runs its shell
 * as root. It writes adb commands to a process that is already running, then reads output lines
 * until a SHELLEND marker. It sets rootState to 1 on uid=0 and to 0 on uid=2000, and rootState
 * stays -1 if neither appears.
 */
package unnamed;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RootCheckThread extends Thread{
	public DataOutputStream output;
	public DataInputStream input;
	public Process process;
	public int rootState = -1;
	
	public RootCheckThread(Process process,DataInputStream input,DataOutputStream output){
		this.process = process;
		this.output = output;
		this.input = input;
	}
	
	@Override
	public void run() {
		if(process != null && output != null){
			try
			{
				Log.v("adbworker", "line begin ");
				output.write("adb connect 127.0.0.1\n".getBytes());
				output.write("adb -s 127.0.0.1:5555 shell id\n".getBytes());
				// The echo marks the end of the output, so the read loop stops without waiting for
				// the stream to close.
				output.write("echo SHELLEND\n".getBytes());
				output.flush();
				String line;
				while ((line = input.readLine()) != null)
				{
					if(line.contains("SHELLEND")){
						break;
					}
					
					if(line.toLowerCase().contains("uid=0")){
						// Readers should synchronize on this thread object, or join it, to see the
						// value written here.
						synchronized (this)
						{
							rootState = 1;
						}
					}else if(line.toLowerCase().contains("uid=2000")){
						synchronized (this)
						{
							rootState = 0;
						}
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

}
