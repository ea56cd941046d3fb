/*
 * Checks the record page against record.txt using the shared helper that tests an empty file and
 * then two lines.
 */
package com.solrebex.pull;

import org.junit.Test;

public class RecordPageTest extends MainScreenBase {

	@Test
	public void recordPageListsSavedRecordsNewestFirst() throws Exception {
		assertPageListsFileNewestFirst(openMain().Rt3, "record.txt", "还没有记录", "交易状态");
	}
}
