package grapes.pack.ftp;

import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class ApacheFTP {

    private FTPClient client;

    /**
     * Connect to ftp server.
     *
     * @param url        ftp host name
     * @param port       ftp service port
     * @param user       ftp user name
     * @param pass       ftp password
     * @param workdir    working directory, if empty, default value is '/'
     * @param encoding   control connection encoding, if empty, use Grapes.CHARSET
     * @param ptv        passive mod, default is true
     * @param ftps       use FTPS, default is false
     * @param timeout    data timeout, only set when more than 0, default is 90
     * @return true if connected, logged in and the working directory was changed, false otherwise
     */
    public boolean connect(String url, int port, String user, String pass, String workdir, String encoding, boolean ptv, boolean ftps, int timeout) {

        if (Grapes.isEmpty(url)) return false;

        if (Grapes.isEmpty(workdir)) workdir = "/";
        if (Grapes.isEmpty(encoding)) encoding = Grapes.CHARSET;

        // Creating an FTPS client can fail when a required security algorithm is unavailable, and
        // connect then returns false.
        if (ftps) {
            try {
                // use FTPS
                client = new FTPSClient();
            } catch (NoSuchAlgorithmException e1) {
                System.err.println(e1);
                return false;
            }
        } else {
            // use FTP
            client = new FTPClient();
        }
        try {
            // connect timeout 20 seconds
            client.setConnectTimeout(20 * 1000);
            client.setControlEncoding(encoding);

            // Resolving the host first sends an unknown host to the catch below, which logs it and
            // returns false.
            InetAddress hostaddr = InetAddress.getByName(url);
            client.connect(hostaddr, port);

            // An open socket alone does not mean the server accepts the session, so the greeting
            // reply must be a positive completion.
            int reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                System.err.println("FTP Server Refused Connection.");
                return false;
            }
            if (client.login(user, pass)) {
                if (client instanceof FTPSClient) {
                    // protect the data channel as well as the control connection
                    ((FTPSClient) client).execPBSZ(0);
                    ((FTPSClient) client).execPROT("P");
                }
                if (ptv) client.enterLocalPassiveMode();
                if (timeout > 0) client.setDataTimeout(timeout * 1000);
                if (!client.changeWorkingDirectory(workdir)) {
                    System.err.println("FTP CHDir " + workdir + " Error.");
                    try {
                        client.disconnect();
                        // Clearing the client makes isConnect and the null-checking methods return
                        // false after a failed connect.
                        client = null;
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                    return false;
                }
                return true;
            }
            System.err.println("FTP 530 Not Logged In.");
            try {
                client.disconnect();
                client = null;
            } catch (Exception e) {
                System.err.println(e);
            }
        } catch (Exception e) {
            System.err.println("FTP Couldn't Connect To " + url + ":" + port + ".");
            System.err.println(e);
            if (client != null) {
                try {
                    client.disconnect();
                    client = null;
                } catch (Exception e1) {
                    System.err.println(e1);
                }
            }
        }
        return false;
    }

    public boolean connect(String url, int port, String user, String pass, String workdir, String encoding) {
        return connect(url, port, user, pass, workdir, encoding, true, false, 90);
    }

    public boolean connect(String url, int port, String user, String pass, String workdir) {
        return connect(url, port, user, pass, workdir, Grapes.CHARSET, true, false, 90);
    }

    public boolean connect(String url, String user, String pass, String workdir, String encoding) {
        return connect(url, 21, user, pass, workdir, encoding, true, false, 90);
    }

    public boolean connect(String url, String user, String pass, String workdir) {
        return connect(url, 21, user, pass, workdir, Grapes.CHARSET, true, false, 90);
    }

    /**
     * close ftp
     */
    public void close() {
        // Logout comes before disconnect, and the client is cleared even if either step throws.
        if (client != null) {
            try {
                client.logout();
                client.disconnect();
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                if (client.isConnected()) {
                    try {
                        client.disconnect();
                    } catch (IOException e) {
                        System.err.println(e);
                    }
                }
                client = null;
            }
        }
    }

    public boolean isConnect() {
        if (client != null && client.isConnected()) {
            try {
                // Asking for the working directory checks that the session still answers, not only
                // that the socket is open.
                return client.printWorkingDirectory() != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Removes each ".." path segment, CR and LF, so "a/../b" becomes "a/b" while "a..b" stays, and
     * a name cannot carry a line break into the control connection.
     */
    private String sanitize(String name) {
        // strip parent references and line breaks from paths and commands
        name = name.replaceAll("(?<=^|[/\\\\])\\.\\.([/\\\\]|$)", "");
        name = name.replace("\n", "");
        name = name.replace("\r", "");
        return name;
    }

    /**
     * A local name is resolved and normalized first, so a climbing path keeps to the file it names.
     */
    private String sanitizeLocal(String name) {
        return sanitize(new File(name).getAbsoluteFile().toPath().normalize().toString());
    }

    /**
     * upload to ftp.
     * auto create remote dir if not exist.
     *
     * @param remoteFileName remote file name
     * @param localFileName  local file name
     * @param fileType       file type
     * @return true if the file was uploaded
     */
    public boolean upload(String remoteFileName, String localFileName, int fileType) {

        String[] paths = (String[]) null;
        String[] nPaths = (String[]) null;
        int length = 0;
        // Splits the remote path into directories and a file name. "/a/b/f.txt" gives the
        // directories "/", "a" and "b". "./a/b/f.txt" gives "a" and "b", starting from the current
        // directory. "f.txt" gives no directories.
        String[] tmp = remoteFileName.split("/");
        if (tmp.length > 1) {
            if (tmp[0].equals("")) {
                tmp[0] = "/";
            }
            if (tmp[0].equals(".")) {
                tmp[0] = "/";
                length = tmp.length - 2;
                nPaths = new String[length];
                System.arraycopy(tmp, 1, nPaths, 0, length);
            } else {
                length = tmp.length - 1;
                nPaths = new String[length];
                System.arraycopy(tmp, 0, nPaths, 0, length);
            }
            paths = nPaths;
            remoteFileName = tmp[(tmp.length - 1)];
        } else {
            paths = new String[0];
        }
        // Each directory is entered in turn and created when it cannot be entered. The client
        // stays in the deepest directory after the upload returns.
        for (String path : paths) {
            if (!chdir(path)) {
                if (!mkdir(path)) {
                    System.err.println("FTP MKDIR '" + path + "' Error.");
                    return false;
                }
                // A failed permission change does not stop the upload.
                if (!chmod("0777", path)) {
                    command("CHMOD 0777 " + path);
                }
                if (!chdir(path)) {
                    System.err.println("FTP CHDIR '" + path + "' Error.");
                    return false;
                }
            }
        }

        // clean
        localFileName = sanitizeLocal(localFileName);
        // From here the remote name is only the last path segment, relative to the directory just
        // entered.
        remoteFileName = sanitize(remoteFileName);

        try {
            // need check remote exist, and check resume upload
            FTPFile[] ftpfiles = client.listFiles(remoteFileName);
            // not exist, new upload
            if (ftpfiles.length != 1)
                return upload(remoteFileName, localFileName, fileType, 0);

            // check size
            long rfsize = ftpfiles[0].getSize();
            File lf = new File(localFileName);
            long lfsize = lf.length();
            // remote file not smaller than local, don't upload
            if (rfsize >= lfsize) {
                System.err.println("FTP Remote file exist, Upload stop:" + remoteFileName);
                return false;
            } else {
                boolean result = upload(remoteFileName, localFileName, fileType, rfsize);
                if (result) {
                    return result;
                }
                if (!delete(remoteFileName)) {
                    System.err.println("FTP Delete Error: " + remoteFileName);
                    return false;
                }
                return upload(remoteFileName, localFileName, fileType, 0);
            }
        } catch (Exception e1) {
            System.err.println(e1);
        }
        return false;
    }

    /**
     * upload remote file.
     *
     * @param remoteFileName remote file name
     * @param localFileName  local file name
     * @param fileType       file type
     * @param restartOffset  continue point
     * @return true if the file was stored
     */
    public boolean upload(String remoteFileName, String localFileName, int fileType, long restartOffset) {
        remoteFileName = sanitize(remoteFileName);
        localFileName = sanitizeLocal(localFileName);

        InputStream istream = null;
        boolean result = false;
        try {
            istream = new FileInputStream(localFileName);
            // The local stream skips the same number of bytes the server is told to restart at, so
            // both sides start at the same byte.
            if (restartOffset > 0) {
                istream.skip(restartOffset);
                client.setRestartOffset(restartOffset);
            }
            client.setFileType(fileType);
            // storeFile returns false when the server rejects the transfer, and IO failures are
            // logged and also give false.
            result = client.storeFile(remoteFileName, istream);
        } catch (IOException e) {
            System.err.println(e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
        return result;
    }

    /**
     * download from ftp.
     *
     * @param remoteFileName remote file name
     * @param localFileName  local file name
     * @param fileType       file type
     * @return true if the file was downloaded
     */
    public boolean download(String remoteFileName, String localFileName, int fileType) {
        remoteFileName = sanitize(remoteFileName);
        localFileName = sanitizeLocal(localFileName);

        boolean result = false;
        try {
            FTPFile[] ftpFiles = client.listFiles(remoteFileName);
            if (ftpFiles.length != 1) {
                System.err.println("FTP Remote file not exist:" + remoteFileName);
                return false;
            }
            // Check exist local file size to continue download
            long rfsize = ftpFiles[0].getSize();
            File lf = new File(localFileName);
            // Without a local file the whole remote file is fetched.
            if (!lf.exists())
                return download(remoteFileName, localFileName, fileType, 0);

            long lfsize = lf.length();
            // local file not smaller than remote, don't download
            if (lfsize >= rfsize) {
                System.err.println("FTP Local file exist, Download stop:" + remoteFileName);
                return false;
            } else {
                result = download(remoteFileName, localFileName, fileType, lfsize);
                if (result) {
                    return result;
                }
                if (!lf.delete()) {
                    System.err.println("FTP Delete Error: " + localFileName);
                    return false;
                }
                return download(remoteFileName, localFileName, fileType, 0);
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        return result;
    }

    /**
     * download remote file.
     *
     * @param remoteFileName remote file name
     * @param localFileName  local file name
     * @param fileType       file type
     * @param restartOffset  continue point
     * @return true if the file was retrieved
     */
    public boolean download(String remoteFileName, String localFileName, int fileType, long restartOffset) {
        remoteFileName = sanitize(remoteFileName);
        localFileName = sanitizeLocal(localFileName);

        boolean result = false;
        OutputStream ostream = null;

        try {
            client.setFileType(fileType);
            if (restartOffset > 0) {
                // Append mode keeps the bytes already on disk. Opening without it would truncate
                // the file before the resumed part is written.
                ostream = new FileOutputStream(new File(localFileName), true);
                client.setRestartOffset(restartOffset);
            } else {
                ostream = new FileOutputStream(new File(localFileName));
            }
            result = client.retrieveFile(remoteFileName, ostream);
        } catch (IOException e) {
            System.err.println(e);
        } finally {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
        return result;
    }

    /**
     * Returns the open data stream, or null if the transfer could not start. The caller owns the
     * stream and closes it.
     */
    public InputStream downloadFile(String remoteFileName, int fileType) {
        remoteFileName = sanitize(remoteFileName);
        InputStream is = null;
        try {
            client.setFileType(fileType);
            is = client.retrieveFileStream(remoteFileName);
        } catch (IOException e) {
            System.err.println(e);
        }
        return is;
    }

    /**
     * Returns bare names, not paths, and null if the listing fails.
     */
    public String[] listNames(String dir) {
        String[] nameList = (String[]) null;
        try {
            FTPFile[] remoteFiles = client.listFiles(dir);
            nameList = new String[remoteFiles.length];
            for (int i = 0; i < remoteFiles.length; i++) {
                nameList[i] = remoteFiles[i].getName();
            }
        } catch (IOException e) {
            System.err.println("Could not list file from server:" + e);
        }
        return nameList;
    }

    /**
     * Sent as a SITE command, so it works only where the server supports SITE CHMOD.
     */
    public boolean chmod(String mode, String fname) {
        return command("CHMOD " + mode + " " + sanitize(fname));
    }

    /**
     * execute site command
     *
     * @param cmd site command
     * @return true if the server accepted the command
     */
    public boolean command(String cmd) {
        // Returns false when no session is open or the server rejects the command.
        boolean result = false;
        try {
            if (client != null) {
                cmd = sanitize(cmd);
                result = client.sendSiteCommand(cmd);
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        return result;
    }

    /**
     * delete remote file
     *
     * @param remoteFileName remote file name
     * @return true if deleted
     */
    public boolean delete(String remoteFileName) {
        boolean result = false;
        try {
            if (client != null) {
                remoteFileName = sanitize(remoteFileName);
                result = client.deleteFile(remoteFileName);
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        return result;
    }

    /**
     * make remote directory
     *
     * @param remoteDirName remote directory name
     * @return true if created
     */
    public boolean mkdir(String remoteDirName) {
        boolean result = false;
        try {
            if (client != null) {
                remoteDirName = sanitize(remoteDirName);
                result = client.makeDirectory(remoteDirName);
            }
        } catch (IOException e) {
            System.err.println(e);
        }
        return result;
    }

    /**
     * change current directory
     *
     * @param remoteDirName remote directory name
     * @return true if changed
     */
    public boolean chdir(String remoteDirName) {
        boolean result = false;
        try {
            if (client != null) {
                remoteDirName = sanitize(remoteDirName);
                result = client.changeWorkingDirectory(remoteDirName);
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }
}
