/*
 * Checks under Robolectric that ZipInflator.zip and extractTo round-trip files. A folder or a
 * single file is zipped, extracted elsewhere and compared byte for byte. It also checks four
 * rules: .metadata folders are left out, the archive is deleted after extraction, entries whose
 * names climb above the target are not written outside it, and bad input fails with false or a
 * fixed message. All files live in a TemporaryFolder that JUnit creates before each test and
 * deletes after it.
 */
package kr.e777.carpool.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipInflatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * extractTo takes a Context, so the tests pass Robolectric's application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void zippedFolderExtractsElsewhereAsTheSameFilesAndTheArchiveIsDeleted() throws Exception {
		File source = tmp.newFolder("source");
		write(new File(source, "index.html"), "<html>대리야</html>");
		// A file two folders deep checks that extraction recreates nested directories.
		write(new File(source, "img/icons/call.png"), "\u0089PNG");
		// This file is written only to prove the skip: the assertion below expects no .metadata
		// folder in the target.
		write(new File(source, ".metadata/state"), "skipped");
		File archive = new File(tmp.getRoot(), "pages.zip");
		ZipInflator.zip(source.getPath(), archive.getPath());

		File target = tmp.newFolder("target");
		assertTrue(ZipInflator.extractTo(context, archive.getPath(), target));
		assertSame(new File(source, "index.html"), new File(target, "index.html"));
		assertSame(new File(source, "img/icons/call.png"), new File(target, "img/icons/call.png"));
		assertFalse("a .metadata folder is left out", new File(target, ".metadata").exists());
		// extractTo deletes the archive after extracting it.
		assertFalse(archive.exists());
	}

	@Test
	public void singleFileAndFolderWithTrailingSlashKeepTheirEntryNames() throws Exception {
		File source = tmp.newFolder("source");
		write(new File(source, "index.html"), "<html>대리야</html>");
		File archive = new File(tmp.getRoot(), "one.zip");
		// Zipping a single file keeps its bare name as the entry name, so it extracts to
		// target/index.html.
		ZipInflator.zip(new File(source, "index.html").getPath(), archive.getPath());
		File target = tmp.newFolder("target");
		assertTrue(ZipInflator.extractTo(context, archive.getPath(), target));
		assertSame(new File(source, "index.html"), new File(target, "index.html"));

		// With a trailing slash on the folder path, the entry names must be the same as without
		// it, so index.html lands at the top of target2.
		ZipInflator.zip(source.getPath() + "/", archive.getPath());
		File target2 = tmp.newFolder("target2");
		assertTrue(ZipInflator.extractTo(context, archive.getPath(), target2));
		assertSame(new File(source, "index.html"), new File(target2, "index.html"));
	}

	@Test
	public void entriesClimbingOutAreSkippedAndBadInputFails() throws Exception {
		File archive = new File(tmp.getRoot(), "evil.zip");
		// The archive is written directly with ZipOutputStream so the entry names can contain
		// "..". "../outside.txt" climbs one level, and "a/../../outside2.txt" goes into a, back to
		// the target, then one level above it. Only "a/inside.txt" stays inside.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
			for (String name : new String[] { "../outside.txt", "a/../../outside2.txt", "a/inside.txt" }) {
				zos.putNextEntry(new ZipEntry(name));
				// Each entry's content is its own name, which the read-back below compares
				// against.
				zos.write(name.getBytes("UTF-8"));
				zos.closeEntry();
			}
		}
		File target = tmp.newFolder("target");
		// Skipping the climbing entries still counts as success, so extractTo returns true.
		assertTrue(ZipInflator.extractTo(context, archive.getPath(), target));
		// target sits directly in the temporary root, so both climbing names would resolve to
		// these two files.
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
		assertFalse(new File(tmp.getRoot(), "outside2.txt").exists());
		assertEquals("a/inside.txt", new String(Files.readAllBytes(new File(target, "a/inside.txt").toPath()), "UTF-8"));

		// The extraction above deleted evil.zip, so this call has no archive and must return false
		// instead of throwing.
		assertFalse("no archive", ZipInflator.extractTo(context, archive.getPath(), target));
		try {
			// The folder named missing is never created, so zip must throw. The catch compares the
			// exact message text, so rewording that message breaks this test.
			ZipInflator.zip(new File(tmp.getRoot(), "missing").getPath(), archive.getPath());
			// AssertionError is an Error, not an Exception, so the catch below does not swallow it
			// when zip returns normally.
			throw new AssertionError("zip of a missing folder must throw");
		} catch (Exception expected) {
			assertEquals("압축 대상의 파일을 찾을 수가 없습니다.", expected.getMessage());
		}
	}

	private static void write(File file, String text) throws Exception {
		// The parent folders are created first because Files.write does not create them. This lets
		// callers pass nested paths such as img/icons/call.png.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Replaces JUnit's identity-based assertSame with a comparison of the two files' bytes. A
	 * missing file fails because readAllBytes throws.
	 */
	private static void assertSame(File expected, File actual) throws Exception {
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
	}
}
