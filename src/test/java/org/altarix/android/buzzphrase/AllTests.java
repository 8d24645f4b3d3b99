/*
 * Gathers the JUnit 3 test cases for the source classes, the sources parser and the utilities into
 * one suite, which can be run as a whole.
 */
package org.altarix.android.buzzphrase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for org.altarix.android.buzzphrase");

		suite.addTestSuite(AlternateSourceTest.class);
		suite.addTestSuite(CompoundSourceTest.class);
		suite.addTestSuite(FixedSourceTest.class);
		suite.addTestSuite(RepeatSourceTest.class);
		suite.addTestSuite(WordSourceTest.class);
		suite.addTestSuite(SourcesParserTest.class);
		suite.addTestSuite(UtilitiesTest.class);

		return suite;
	}
}
