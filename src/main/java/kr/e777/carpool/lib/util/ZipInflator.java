/*
 * Unpacks zip archives into a directory and packs a file or directory tree into a zip file. The
 * path overload of extractTo opens the archive, passes the stream to the stream overload and then
 * deletes the archive. The stream overload walks the entries, drops any entry whose resolved path
 * leaves the target directory, creates parent folders through createPath and copies each file's
 * bytes. zip walks the source recursively through zipEntry and names each entry relative to the
 * source path. Extraction reports failure through its boolean result, while zip lets exceptions
 * reach the caller.
 */
package kr.e777.carpool.lib.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipInflator {
	
	/**
	 * Returns false if opening the archive or reading it fails. The archive file is deleted
	 * either way.
	 */
	public static boolean extractTo(Context context, String zip, File targetDir){
		boolean resultVal = false;
		
		File zipFile = new File(zip);
		try{
			InputStream in = null;
			try{
				in = new FileInputStream(zipFile);
				resultVal = extractTo(context, in, targetDir);
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}finally{
			FileUtil.delete(zipFile);
		}
		
		return resultVal;
	}
	
	public static boolean extractTo(Context context, InputStream in, File targetDir){
		// The 50 KB buffer serves the many small header and data reads of ZipInputStream from
		// memory.
		BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 50 * 1024);
		ZipInputStream zis = new ZipInputStream(bufferedInputStream);
		
		long fullSize = 0;
		try {
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
			    
			    String filePath = ze.getName();
			    // Entries such as "../x", or absolute names, that resolve outside targetDir are
			    // skipped and nothing is written for them.
			    if (!isInsideDir(targetDir, new File(targetDir, filePath))) {
			    	zis.closeEntry();
			    	continue;
			    }
			    if( ze.isDirectory() ) {
			    	File f = new File(targetDir, ze.getName());
			    	f.mkdirs();
			    } else {
			    	BufferedOutputStream fos = null;
			    	try{
			    		// Parent folders are made here because a file entry can come before its
			    		// directory's entry, or without one.
			    		createPath(targetDir, filePath);
			    		File f = new File(targetDir, ze.getName());
			    		f.createNewFile();
			    		int size = 0;
			    		byte [] buffer = new byte[1024];
			    		fos = new BufferedOutputStream(new FileOutputStream(f), 4096);
			    		// ZipInputStream.read returns -1 at the end of the current entry, not of
			    		// the archive, so this loop copies exactly one entry.
			    		while ( (size = zis.read(buffer)) >= 0) {
			    			fos.write(buffer, 0, size);
			    			fullSize += size;
			    		}
			    		fos.flush();
			    		fos.close();
					}catch (Exception e) {
						e.printStackTrace();
						if (fos != null) try { fos.close(); } catch (IOException ignored) { }
					}
			    }
			    zis.closeEntry();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally{
			 if (zis != null) {
				 try {
					zis.close();
				} catch (IOException e) {
				}
             }
		}
		// True also when single entries failed and were skipped.
		return true;
	}
	
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
	 * is added before the prefix test. With base "/data/t", the path "/data/tx/a" must not count
	 * as inside, and it fails against "/data/t/" even though it starts with "/data/t". A path that
	 * cannot be resolved counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Creates each folder prefix of a slash-separated entry name under rootPath, one level at a
	 * time, and leaves out the last segment. Example: "a/b/c.txt" splits into three parts and
	 * makes "a/" and then "a/b/". A name without "/" creates nothing. Any exception is swallowed.
	 */
	public static void createPath(File rootPath, String fileName){
		try{
			String linuxSeparetor = "/";
			if(fileName.indexOf(linuxSeparetor) != -1){
				String filePaths[] = fileName.split(linuxSeparetor);
				StringBuffer filePathBuffer = new StringBuffer();
				int idx = 0;
				// 첫 경로 요소는 항상 생성 시도
				do {
					filePathBuffer.append(filePaths[idx]);
					filePathBuffer.append(linuxSeparetor);
					File dir = new File(rootPath, filePathBuffer.toString());
					if(!dir.exists()){
						dir.mkdir();
					}
					idx++;
				} while (idx < filePaths.length-1);
			}
		}catch (Exception e) {
		}			
	}
	
	/**
	 * Throws if the source is neither a file nor a directory. Entry names are relative to
	 * sourcePath (a single file's entry is its name), and directories get no entries of their
	 * own, so empty directories are not stored.
	 */
	public static void zip(String sourcePath, String output) throws Exception {
        File sourceFile = new File(sourcePath);
        if (sourceFile.isFile() || sourceFile.isDirectory()) {
        } else {
            throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;
        try {
            fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);
            zos.setLevel(8);
            // The source's own path is passed as the base that zipEntry strips from every file
            // path.
            zipEntry(sourceFile, sourceFile.getPath(), zos);
            zos.finish();
        } finally {
            if (zos != null) {
                zos.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static void zipEntry(File sourceFile, String sourcePath, ZipOutputStream zos) throws Exception {
        if (sourceFile.isDirectory()) {
            // A directory named ".metadata", in any letter case, is left out together with
            // everything below it, at any depth.
            if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            File[] fileArray = sourceFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                zipEntry(fileArray[i], sourcePath, zos);
            }
        } else {
            BufferedInputStream bis = null;
            try {
                String sFilePath = sourceFile.getPath();
                // Drops sourcePath plus one separator character. Example: sourcePath "/sd/x" and
                // file "/sd/x/a/b.txt" give the entry "a/b.txt"; a single file's entry is its name.
                String zipEntryName = sFilePath.equals(sourcePath) ? sourceFile.getName() : sFilePath.substring(sourcePath.length() + 1, sFilePath.length());
 
                bis = new BufferedInputStream(new FileInputStream(sourceFile));
                ZipEntry zentry = new ZipEntry(zipEntryName);
                zentry.setTime(sourceFile.lastModified());
                zos.putNextEntry(zentry);
 
                byte[] buffer = new byte[1024];
                int cnt = 0;
                while ((cnt = bis.read(buffer, 0, 1024)) != -1) {
                    zos.write(buffer, 0, cnt);
                }
                zos.closeEntry();
            } finally {
                // The input file is closed even when writing the entry fails, and the exception
                // still propagates.
                if (bis != null) {
                    bis.close();
                }
            }
        }
    }
}
