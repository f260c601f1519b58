/*
 * Runs every MFile test twice, once with MFile as loaded from the ordinary class path (a folder)
 * and once with a copy loaded from a temporary jar that jar() writes from the same resources. In
 * the jar case the class comes from its own URLClassLoader, so it is a different Class from
 * MFile.class, and every call goes through reflection on the mfile field. The list helper sorts
 * the results, so no test depends on the order in which MFile returns names. The same files and
 * folders exist in both environments, so most expectations are shared, and the tests branch on
 * inJar only where the two differ.
 */
package com.mc.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 *  Runs each MFile job with its class in a folder on the class path, and inside a jar.
 */

@RunWith(Parameterized.class)
public class MFileTest {

  /**
   * Names ending in "/" become folder entries with no data. Every other name must resolve as a
   * resource on the test class path, or jar() fails.
   */
  private static final String[] ENTRIES = {"com/", "com/mc/", "com/mc/io/", "com/mc/io/MFile.class",
    "com/mc/io/MFile$1.class", "img/", "img/a.png", "img/b.PNG", "img/notes.txt", "img/sub/", "img/sub/x.txt"};

  /**
   * Built once and shared by every test instance and both parameters; it stays null until jar()
   * first runs.
   */
  private static File jar;

  private final boolean inJar;

  /**
   * Either MFile.class or the class loaded from the jar. The int flags such as MFile.NO_PATH are
   * still read from the ordinary class.
   */
  private final Class mfile;

  /**
   * The name pattern puts "folder" or "jar" into each test's name.
   */
  @Parameters(name = "{0}")
  public static Object[] environments() {

    return new Object[] {"folder", "jar"};

  }

  public MFileTest(String environment) throws Exception {

    inJar = environment.equals("jar");
    // The platform loader is the parent, not the application loader, so the parent cannot supply
    // MFile and the class is read from the jar.
    mfile = inJar ? new URLClassLoader(new java.net.URL[] {jar().toURI().toURL()},
        ClassLoader.getPlatformClassLoader()).loadClass(MFile.class.getName()) : MFile.class;

  }

  /**
   *  Writes the jar once, with the compiled MFile and the test resources, folders included.
   */

  private static synchronized File jar() throws Exception {

    // The method is synchronized, so parallel callers cannot write the jar twice.
    if (jar == null) {
      jar = File.createTempFile("mfile", ".jar");
      jar.deleteOnExit();

      // try-with-resources closes the stream, and so finishes the zip, before the file is used.
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
        for (String name : ENTRIES) {
          out.putNextEntry(new ZipEntry(name));
          if (!name.endsWith("/"))
            out.write(Files.readAllBytes(Paths.get(MFile.class.getResource("/" + name).toURI())));
          out.closeEntry();
        }
      }
    }

    return jar;

  }

  private Object call(String method, Class[] types, Object... args) throws Exception {

    // The target object is null because every MFile method called here is static. The int
    // arguments are autoboxed and then unboxed again by invoke.
    return mfile.getMethod(method, types).invoke(null, args);

  }

  private String[] list(String dir, int format, int type) throws Exception {

    return sorted(call("list", new Class[] {String.class, int.class, int.class}, dir, format, type));

  }

  private static String[] sorted(Object list) {

    // A null result passes through unsorted, so the tests can check for null.
    if (list != null)
      Arrays.sort((String[]) list);

    return (String[]) list;

  }

  @Test
  public void listsFilesAndFolders() throws Exception {

    // "img", "img/" and "/img" are all accepted. Folders come back with a trailing "/", and sub's
    // own x.txt is not listed, so listing goes one level deep.
    assertArrayEquals(new String[] {"a.png", "b.PNG", "notes.txt"}, list("img", MFile.NO_PATH, MFile.FILES));
    assertArrayEquals(new String[] {"sub/"}, list("img", MFile.NO_PATH, MFile.DIRS));
    assertArrayEquals(new String[] {"a.png", "b.PNG", "notes.txt", "sub/"}, list("img/", MFile.NO_PATH, MFile.BOTH));
    assertArrayEquals(new String[] {"img/a.png", "img/b.PNG", "img/notes.txt", "img/sub/"},
        list("/img", MFile.RELATIVE_PATH, MFile.BOTH));

    String home = (String) call("getHome", new Class[0]);
    // ABSOLUTE_PATH prefixes each name with getHome(), for example home + "img/sub/".
    assertEquals(home + "img/sub/", list("img", MFile.ABSOLUTE_PATH, MFile.DIRS)[0]);

    String[] none = list("nothing", MFile.NO_PATH, MFile.BOTH);
    // A missing folder gives null in a folder but an empty array in the jar.
    if (inJar)
      assertEquals(0, none.length);
    else
      assertNull(none);

  }

  @Test
  public void filtersByExtensionIgnoringCase() throws Exception {

    // The filter ".PNG" picks a.png as well as b.PNG but not notes.txt, so extensions are compared
    // ignoring case.
    Object filtered = call("list", new Class[] {String.class, int.class, String[].class},
        "img", MFile.NO_PATH, new String[] {".PNG"});
    assertArrayEquals(new String[] {"a.png", "b.PNG"}, sorted(filtered));

    Object images = call("listImageFiles", new Class[] {String.class, int.class}, "img", MFile.RELATIVE_PATH);
    assertArrayEquals(new String[] {"img/a.png", "img/b.PNG"}, sorted(images));

  }

  @Test
  public void readsFiles() throws Exception {

    BufferedReader reader = (BufferedReader) call("getBufferedReader", new Class[] {String.class}, "img/notes.txt");
    assertEquals("first line", reader.readLine());
    assertEquals("second line", reader.readLine());
    reader.close();

    InputStream in = (InputStream) call("getInputStream", new Class[] {String.class}, "img/notes.txt");
    // The exact bytes are checked, including "\n" line ends, decoded as UTF-8.
    assertEquals("first line\nsecond line\n", new String(in.readAllBytes(), "UTF-8"));
    in.close();

  }

  @Test
  public void leavesTheArchiveClosed() throws Exception {

    // The test is skipped in the folder environment.
    Assume.assumeTrue(inJar);
    // a jar of its own, so that no other loader holds it open
    File copy = File.createTempFile("mfile", ".jar");
    copy.deleteOnExit();
    Files.copy(jar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // This is a third loader reading only the copy, so any open handle on the copy comes from this
    // loader or from this MFile.
    URLClassLoader loader = new URLClassLoader(new java.net.URL[] {copy.toURI().toURL()}, ClassLoader.getPlatformClassLoader());
    Class c = loader.loadClass(MFile.class.getName());
    assertTrue((Boolean) c.getMethod("isArchive").invoke(null));
    // After the loader closes, its handle is gone, so the calls below must open the archive
    // themselves.
    loader.close();

    c.getMethod("list", String.class, int.class, int.class).invoke(null, "img", MFile.NO_PATH, MFile.BOTH);
    ((BufferedReader) c.getMethod("getBufferedReader", String.class).invoke(null, "img/notes.txt")).close();
    ((InputStream) c.getMethod("getInputStream", String.class).invoke(null, "img/notes.txt")).close();

    // On Linux each entry under /proc/self/fd links to a file this process holds open, and
    // getCanonicalPath resolves the link to that file.
    File[] fds = new File("/proc/self/fd").listFiles();

    for (int i = 0; i < fds.length; i++)
      assertFalse(copy.getCanonicalPath().equals(fds[i].getCanonicalPath()));

  }

  @Test
  public void findsHomeAndArchive() throws Exception {

    String home = (String) call("getHome", new Class[0]);
    String archive = (String) call("getArchive", new Class[0]);
    boolean isArchive = (Boolean) call("isArchive", new Class[0]);

    if (inJar) {
      assertTrue(isArchive);
      // In a jar, getArchive is the jar's path and getHome is that path followed by "!/".
      assertEquals(jar.getPath(), archive);
      assertEquals(jar.getPath() + "!/", home);
    } else {
      assertFalse(isArchive);
      assertNull(archive);
      assertFalse(home.startsWith("file:"));
      // In a folder, home is a plain path (no "file:" prefix) under which the class file is found.
      assertTrue(new File(home, "com/mc/io/MFile.class").isFile());
    }

  }

}
