package iptv.royalone.atlas.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip into _destPath. Entry names are appended to _destPath directly, so it should end
 * with a separator.
 */
public class Unzipper
{
  private String	_zipPath;
  private String	_destPath;

  public Unzipper(String zipPath, String destPath)
  {
    _zipPath = zipPath;
    _destPath = destPath;
    
    // Creates the destination directory before any entry is written.
    ensureDirectory("");
  }
  
  private void ensureDirectory(String dirName) {
	  File dirFile = new File(_destPath + dirName);
	    if (! dirFile.isDirectory()) {
	      dirFile.mkdirs();
	    }
  }

  private boolean isInsideDestination(String name) throws IOException {
    String base = new File(_destPath).getCanonicalPath();
    String target = new File(_destPath + name).getCanonicalPath();
    // The separator suffix keeps a sibling such as "/data/out2" from matching base "/data/out".
    // Canonical paths turn names like "../x" into their real target first.
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }
  
  public void unzip()
  {
	 
    try  {
      FileInputStream fis = new FileInputStream(_zipPath);
      ZipInputStream zis = new ZipInputStream(fis);
      ZipEntry ze;
      
      byte[] buffer = new byte[1024];
      while ((ze = zis.getNextEntry()) != null) {
        Log.v("Decompress", "Unzipping " + ze.getName());  

        if (!isInsideDestination(ze.getName())) {
          Log.w("Decompress", "Skipping entry outside destination: " + ze.getName());
          zis.closeEntry();
          continue;
        }

        if(ze.isDirectory()) {
          ensureDirectory(ze.getName());
        } 
        else {
          FileOutputStream fout = new FileOutputStream(_destPath + ze.getName());
          BufferedInputStream bis = new BufferedInputStream(zis);
          BufferedOutputStream bos = new BufferedOutputStream(fout);
          int count;
          
          // read returns -1 at the end of the current entry, so this copies one entry only.
          while ((count = bis.read(buffer, 0, 1024)) >= 0) {
            bos.write(buffer, 0, count);
          }
          
          zis.closeEntry();
          bos.close();
        }
      }
      
      zis.close();
    } 
    catch(Exception e)  {
      // Any failure stops extraction, and entries already written stay on disk.
      Log.e("Decompress", "unzip", e);
    }
  }
}
