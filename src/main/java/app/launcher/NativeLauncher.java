/*
 * Runs a native executable from the app's native library directory on its own thread, passes it
 * connection settings as command-line arguments, and then hands it an open file descriptor over a
 * local socket. run builds and starts the command only when a descriptor was given. The socket
 * path is a file it creates in the app data directory, and that path is also passed to the
 * executable. Both output streams of the process go to onOutputLine through OutputReader threads,
 * and run waits for the process to exit. interrupt destroys a running process, and run clears the
 * process field when it ends either way.
 */
package app.launcher;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import util.StringHelper;

import callback.LauncherListener;

import stream.OutputReader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NativeLauncher extends Thread implements OutputReader.OutputListener {
    public static final String binaryName = StringHelper.decode("", "");
    /**
     * When set, this must be a LauncherListener, because run casts it to log its start and end
     * messages; any other implementation would throw ClassCastException there.
     */
    public StatusListener listener;
    /**
     * Holds the running process; it is null before launch, after run ends and after interrupt.
     */
    public Process process;
    public Context context;
    public ParcelFileDescriptor descriptor;
    public int port;
    public String serverAddress;
    public String sessionId;
    public String password;
    public String extraOption;
    public String extraValue;
    public boolean extraFlag;

    public interface StatusListener {

    }

    @Override
    public void run() {
        if (listener != null) {
            LauncherListener launcherListener = (LauncherListener) listener;
            launcherListener.service.logMessage(StringHelper.decode("", ""));
        }
        try {
            String libPath = context.getApplicationInfo().nativeLibraryDir;
            List<String> command = new ArrayList<>();
            // With a null descriptor nothing is launched, and run only logs its start and end
            // messages.
            if(descriptor != null) {
                File dataDir;
                // getDataDir exists only from API 24; older devices use ApplicationInfo.dataDir,
                // and a null path makes the shared file relative to the current directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dataDir = context.getDataDir();
                } else {
                    String dataDirPath = context.getApplicationInfo().dataDir;
                    dataDir = dataDirPath != null ? new File(dataDirPath) : null;
                }
                // This path is both a command-line argument and the FILESYSTEM-namespace socket
                // address used by sendDescriptor, so the two must stay the same file.
                final File sharedFile = new File(dataDir, StringHelper.decode("", ""));
                try {
                    if(!sharedFile.exists()) sharedFile.createNewFile();
                } catch (IOException e) {
                    // The rethrown exception carries the file's canonical path in its message and
                    // is caught and logged by the outer IOException handler.
                    throw new IOException(StringHelper.decode("", "") + sharedFile.getCanonicalPath());
                }
                command.add(libPath + StringHelper.decode("", "") + binaryName);
                addArguments(command, StringHelper.decode("", ""), serverAddress);
                addArguments(command, StringHelper.decode("", ""), sessionId);
                addArguments(command, StringHelper.decode("", ""), password);
                addArguments(command, StringHelper.decode("", ""), Integer.toString(port));
                // The descriptor number is passed as an argument here, and the descriptor itself
                // is sent later over the socket.
                addArguments(command, StringHelper.decode("", ""), Integer.toString(descriptor.getFd()));
                addArguments(command, StringHelper.decode("", ""), sharedFile.getAbsolutePath());
                addArguments(command, StringHelper.decode("", ""), Integer.toString(3));
                if(extraOption != null) {
                    // A true extraFlag adds a value-less option just before the extraOption pair;
                    // with a null extraOption, the flag adds nothing.
                    if(extraFlag) {
                        addArguments(command, StringHelper.decode("", ""), null);
                    }
                    addArguments(command, StringHelper.decode("", ""), extraOption);
                }
                if(extraValue != null) {
                    addArguments(command, StringHelper.decode("", ""), extraValue);
                }

                // exec with an array runs no shell, so each list element reaches the executable as
                // exactly one argument, spaces included.
                process = Runtime.getRuntime().exec(command.toArray(new String[0]));
                // Each stream is drained on its own thread so the process does not stall on a full
                // output pipe.
                Thread processOutput = new OutputReader(process.getInputStream(), this);
                Thread processError = new OutputReader(process.getErrorStream(), this);
                processOutput.start();
                processError.start();

                // The descriptor can only be sent once the process is running and listening on the
                // shared path; if every attempt fails, the process is destroyed and the failure is
                // logged.
                if(!sendDescriptor(descriptor, sharedFile)) {
                    process.destroy();
                    throw new IOException(StringHelper.decode("", ""));
                }
                // interrupt makes this throw InterruptedException, which the generic catch below
                // logs.
                process.waitFor();
            }
        } catch (IOException e) {
            logDebug(StringHelper.decode("", "")+e);
        } catch (Exception e) {
            logDebug(StringHelper.decode("", "")+e.getMessage());
        }
        // run never throws; every failure has already been logged before this reset.
        process = null;
        if (listener != null) {
            LauncherListener launcherListener = (LauncherListener) listener;
            launcherListener.service.logMessage(StringHelper.decode("", ""));
        }
    }

    public NativeLauncher(Context context, ParcelFileDescriptor descriptor, int port, String serverAddress, String sessionId, String password, String extraOption, String extraValue, boolean extraFlag) {
        this.context = context;
        this.descriptor = descriptor;
        this.port = port;
        this.serverAddress = serverAddress;
        this.sessionId = sessionId;
        this.password = password;
        this.extraOption = extraOption;
        this.extraValue = extraValue;
        this.extraFlag = extraFlag;
    }

    @Override
    public void onOutputLine(String line) {
        logDebug(StringHelper.decode("", "")+line);
    }

    // Adds the option's words, split at white space, then the value as one argument, white space and all
    public static void addArguments(List<String> command, String option, String value) {
        // For example, option "-a -b" with value "x y" adds "-a", "-b" and "x y"; a null value
        // adds only the option's words.
        StringTokenizer words = new StringTokenizer(option);
        while (words.hasMoreTokens()) command.add(words.nextToken());
        if (value != null) command.add(value);
    }

    public final void logDebug(String msg) {
        Log.d(StringHelper.decode("", ""), msg);
    }

    // Hands the descriptor to the native process over a local socket, retrying while it starts up.
    public final boolean sendDescriptor(ParcelFileDescriptor descriptor, File sharedFile) throws InterruptedException {
        logDebug(StringHelper.decode("", ""));
        // Counting from 10 down to 0 gives 11 attempts with a 500 ms pause after each failure,
        // about 5.5 seconds, before giving up.
        for(int i=10; i>=0; --i) {
            try (LocalSocket socket = new LocalSocket()) {
                socket.connect(new LocalSocketAddress(sharedFile.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
                FileDescriptor[] fdArr = new FileDescriptor[1];
                fdArr[0] = descriptor.getFileDescriptor();
                // The descriptors ride on the next write of normal data, so the single byte
                // written below is what carries them.
                socket.setFileDescriptorsForSend(fdArr);
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(42);
                socket.shutdownOutput();
                socket.close();
                return true;
            } catch (IOException e) {
                // An interruption during this pause propagates to run and ends the launch.
                Thread.sleep(500);
            }
        }
        return false;
    }

    @Override
    public synchronized void interrupt() {
        super.interrupt();
        if(process != null) process.destroy();
        process = null;
    }

}
