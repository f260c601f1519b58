package com.mc.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * MFile contains general methods to access the files/directories, returns a list of files/directories, 
 * returns a list of files/directories having the same extension, etc.
 * 
 * All parameters receives names using slash (/) as separator. 
 * Returned names also uses slash (/) as separator. The names doesn't has a drive name.
 * 
 * Methods may consider 3 environments:<ul>
 *<li>packaged/archive: when the class files are located in a package (usually named as '.jar' or '.exe' archive file).</li>
 *<li>user: when the class files are located in user directory.</li>
 *<li>internal: in the rare situations when the class file is loaded internally from the Java classloader (e.g. in beans).</li>
 *</ul>
 * 
 * The 'default home' definition depends of the environment. For 'packaged/archive' environment is the 
 * archive file (e.g. c:/dev/file.jar!/ or /usr/lib/java file.jar!/): the entry point for the jar file.
 * For 'user' environment is user/development directory where the class file is located (e.g. c:/dev/ or /usr/dev/).
 * For 'internal' environment the home may not be available.
 * 
 */
public class MFile{

	/** list - include all files in list() */
	public static final int FILES = 0;
	/** list -  include all dirs in list() */
	public static final int DIRS = 1;
	/** list -  include all dirs and files in list() */
	public static final int BOTH = 2;

	/** list -  the list() names will be the plain names, without any path */
	public static final int NO_PATH = 0;
	/** list -  the list() names will be prefixed with the dir listed (relative to home) */
	public static final int RELATIVE_PATH = 1;
	/** list -  the list() names will be absolute names (including archive or home) */
	public static final int ABSOLUTE_PATH = 2;


	private static String homeCache = null;
	private static String archiveCache = null;

	/** Return true if the mfile is inside a packaged archived (e.g. .jar or .exe).
	 *returns <i>true</i> if the MFile.class is in archive (e.g. 'anydir/anyfile.jar', '/usr/group/must/anyfile.jar')
	 */
	public static boolean isArchive(){
		// The archive path is computed once and then cached, so this check only costs a resource
		// lookup on the first call.
		return (getArchive()!=null);
	}

	/** Returns the default name of the current home dir, the entry point for any application files.<br>
	 * if archived this is archive + "!/" ('anydir/anyfile.jar!/', '/usr/group/must/anyfile.jar!/'),
	 * otherwise its the dir that contain MFile.class & all its packages. (e.g. /usr/dev/). <br>
	 * The home can be <i>null</i> if the mfile is loaded internally from the Java classloader.<br>
	 */
	public static String getHome(){
		// homeCache is never assigned in this class, so in the non-archive case the path is
		// recomputed on every call.
		if (homeCache!=null) return homeCache;
		if (isArchive()) return getArchive() + "!/";
		try{
			Class c = MFile.class;
			// The class file is located by its own simple name, e.g. "MFile.class", so the URL has
			// the form ".../com/mc/io/MFile.class".
			String path = c.getResource(c.getName().substring(c.getName().lastIndexOf('.')+1) + ".class").getFile();
			String cname = c.getName();
			cname = cname.replace('.', '/');
			// Cutting at the package path leaves the directory holding the package root, e.g.
			// "file:/usr/dev/com/mc/io/MFile.class" becomes "file:/usr/dev/".
			path = path.substring(0, path.indexOf(cname));
			String pathLC = path.toLowerCase();
			// The "file:" scheme is removed without regard to case, so names come back as plain
			// file system paths.
			if (pathLC.startsWith("file:")) path = path.substring(5, path.length());
			return path;
		} catch(Exception e){}
		return null;
	}

	/**
	 * Returns a new array of strings naming the files and directories in the directory
	 * denoted by the specified pathname.
	 * The <b>dirname</b> parameter names the directory list to be returned.
	 * The <b>format</b> parameter defines the format of the names of directories or files in string array returned: relative to list dir, absolute file system path or no path. 
	 * The <b>type</b> parameter defines the type of list to be returned:
	 * <i>FILES</i> - to list only files (without subdirectories),
	 * <i>DIRS</i> - to list only directories (without files),
	 * <i>BOTH</i> - to list files and directories (subdirectories are listed with a ending slash '/').
	 * 
	 * In the archived environment it lists only the entries directly under the given directory. This is different from <i>java.util.zip.ZipFile.entries()</i>
	 * that returns all files and directories recursively in a linear enumeration.
	 * 
	 */
	public static String[] list(String dirname, int format, int type){
		// The name is normalised to "dir/" with no leading slash, because both listing methods and
		// the RELATIVE_PATH prefix expect that form.
		if (dirname.startsWith("/")) dirname = dirname.substring(1, dirname.length());	// remove starting slash
		if (!dirname.endsWith("/")) dirname += "/";	// ending with slash
		String[] list;
		if (isArchive()) list = listArchive(dirname, type);
		else list = listDirectory(dirname, type);
		if (list != null){
			switch(format){
				case RELATIVE_PATH:
					// Prefixes are added to the same array in place, e.g. "img/" + "a.gif" gives
					// "img/a.gif".
					for (int i = 0; i < list.length;i++) list[i] = dirname + list[i];
					break;
				case ABSOLUTE_PATH:
					// getHome() is called for every entry; when the home is null the prefix
					// becomes the text "null".
					for (int i = 0; i < list.length;i++) list[i] = getHome() + dirname + list[i];
					break;
				default:
					// do nothing: "name"
			}
		}
		return list;
	}

	/**
	 * Filter ignoring case for extension of files.
	 */
	public static String[] list(String dirname, int format, String[] filter){
		String[] list = MFile.list(dirname, format, MFile.FILES);
		if (list != null && filter != null){
			// The filter array passed in is lowercased in place, so the caller's array is changed.
			for (int j = 0; j < filter.length; j++) filter[j] = filter[j].toLowerCase();
			Vector selectedList = new Vector(0, 1);
			for(int i = 0; i < list.length; i++){
				String listNamei = list[i].toLowerCase();
				for (int j = 0; j < filter.length; j++){
					// Matching is a plain suffix test, so ".gif" also matches "x.GIF", and the
					// first matching filter ends the inner loop so a name is added at most once.
					if (listNamei.endsWith(filter[j])){
						selectedList.addElement(list[i]);
						break;
					}
				}
			}
			return (String[])selectedList.toArray(new String[0]);
		} else return list;
	}

	public static String[] listImageFiles(String dirname, int format){
		String[] extensions = {".gif", ".jpg", ".png"};
		return MFile.list(dirname, format, extensions);
	}

	/**
	 * This methods will return a bufferer reader for a non-class file, inside the archive or not.
	 * 
	 */
	public static BufferedReader getBufferedReader(String pathname) throws IOException{
		if (isArchive()){
			// The reader reads the stream of getInputStream, so closing it closes the archive too.
			return new BufferedReader(new InputStreamReader(getInputStream(pathname)));
		} else {
			return new BufferedReader(new FileReader(new File(ClassLoader.getSystemResource(pathname).getFile())));
		}
	}

	/**
	 * This methods will return an input stream for a non-class resource file, inside the archive or not.
	 * 
	 */
	public static InputStream getInputStream(String pathname) throws IOException{
		if (isArchive()){
			final ZipFile jarFile = new ZipFile(getArchive());
			// A new ZipFile is opened on every call and closed with the returned stream.
			return new FilterInputStream(jarFile.getInputStream(jarFile.getEntry(pathname))){
				public void close() throws IOException{
					super.close();
					jarFile.close();
				}
			};
		} else {
			return ClassLoader.getSystemResourceAsStream(pathname);
		}
	}

	private static String[] listDirectory(String dirname, int type){
		if (dirname.startsWith("/")) dirname = dirname.substring(1, dirname.length());	// remove starting slash
		if (!dirname.endsWith("/")) dirname += "/";	// ending with slash
		File[] f;
		String fName;
		try{
			// The directory is resolved through the system class loader, so it must lie under a
			// class path root; a null resource throws, which is caught below and gives null.
			f = new File(ClassLoader.getSystemResource(dirname).getFile()).listFiles();
			Vector filesList = new Vector(0, 1);
			for (int i = 0;i < f.length;i++){
				switch(type){
					case FILES:
						if (f[i].isFile()) filesList.addElement(f[i].getName());
						break;
					case DIRS:
						if (f[i].isDirectory()) filesList.addElement(f[i].getName() + "/");
						break;
					case MFile.BOTH:
					default:
						if (f[i].isDirectory()) fName = f[i].getName() + "/";
						else fName = f[i].getName();
						filesList.addElement(fName);
				}
			}
			
			return (String[])filesList.toArray(new String[0]);
		} catch(Exception e){
			return null;
		}
	}

	private static String[] listArchive(String dirname, int type){
		if (dirname.startsWith("/")) dirname = dirname.substring(1, dirname.length());	// remove starting slash
		if (!dirname.endsWith("/")) dirname += "/";	// ending with slash
		try(ZipFile jarFile = new ZipFile(getArchive())){
			Enumeration en = jarFile.entries();
			Vector selectedList = new Vector(0, 1);
			ZipEntry zent;
			while(en.hasMoreElements()){
				zent = (ZipEntry)en.nextElement();
				// The archive holds a flat list of entry names, so each one that starts with the
				// directory prefix is trimmed to the part after it.
				if (zent.getName().startsWith(dirname)){
					String s = (zent.getName().substring(dirname.length(), zent.getName().length()));
					int i = s.indexOf("/");
					// A name with a slash inside is a deeper entry and is shortened to its first
					// path component, e.g. "sub/a.png" becomes "sub/"; duplicates are skipped.
					if (i>0){
						s = s.substring(0, i+1);
						if (selectedList.contains(s)) continue;
					}
					// i>=0 means the remainder names a directory, so it is left out of FILES; DIRS
					// keeps only those. The directory's own entry leaves "" and is not listed.
					if (s.length()==0 || (type==FILES && i>=0) || (type==DIRS && i<0)) continue;
					selectedList.addElement(s);
				}
			}
			if (selectedList.size()>=0) return (String[])selectedList.toArray(new String[0]);
			else return null;
		} catch(Exception e){return null;}
	}

	public static String getArchive(){
		if (archiveCache!=null) return archiveCache;
		try{
			Class c = MFile.class;
			String path = c.getResource(c.getName().substring(c.getName().lastIndexOf('.')+1) + ".class").getFile();
			String s = path.toLowerCase();
			int ijar, iexe, i;
			ijar = s.indexOf(".jar!");
			// Missing markers are mapped to MAX_VALUE so that Math.min picks whichever marker
			// comes first.
			ijar = (ijar<0?Integer.MAX_VALUE:ijar);
			iexe = s.indexOf(".exe!");
			iexe = (iexe<0?Integer.MAX_VALUE:iexe);
			i = Math.min(ijar, iexe);
			if (i==Integer.MAX_VALUE) return null;
			// i+4 keeps the four-character extension, e.g. "file:/d/app.jar!/com/..." becomes
			// "file:/d/app.jar".
			path = path.substring(0, i+4);
			String pathLC = path.toLowerCase();
			if (pathLC.startsWith("file:")) path = path.substring(5, path.length());
			archiveCache = path;
			return path;
		} catch(Exception e){}
		return null;
	}
}
