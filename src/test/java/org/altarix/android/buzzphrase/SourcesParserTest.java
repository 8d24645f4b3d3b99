/*
 * Unit tests for the parser of phrase-source definitions. Each test builds a parser over a string
 * with parser(), calls either source() for a single expression or sourceDefs() for a run of "name
 * = expr;" definitions, and then checks the TextSource tree that results by class and contents.
 * Together they pin down how each syntax maps to a class: bracketed lists to WordSource, (a|b) to
 * AlternateSource, (a,b) and quoted patterns to CompoundSource, *base*sep*min*max to RepeatSource,
 * and @name to the source already bound to that name. The last test generates whole phrases and
 * checks their shape and that no word repeats.
 */
package org.altarix.android.buzzphrase;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import junit.framework.TestCase;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class SourcesParserTest extends TestCase
{

	/**
	 * Builds a new lexer, token stream and parser over the given text on each call, so no parser
	 * state carries between tests. The caller chooses the entry rule: source() or sourceDefs().
	 */
	private SourcesParser parser(String src) throws IOException
	{
		StringReader r = new StringReader(src);
		ANTLRReaderStream rs = new ANTLRReaderStream(r);
		SourcesLexer l = new SourcesLexer(rs);
		CommonTokenStream tokens = new CommonTokenStream(l);
		return new SourcesParser(tokens);
	}

	/**
	 * Parses one expression, requires it to be a WordSource, and checks that its words come back
	 * in the order written, with nothing left over.
	 */
	private void tstWordSource(String source, String[] wordsExpected)
	{
		Iterator<String> i = null;

		try
		{
			TextSource ts = parser(source).source();
			assertTrue(ts instanceof WordSource);
			i = ((WordSource) ts).iterator();
		} catch (RecognitionException e)
		{
			// assertTrue(false) fails the test at once, so the iterator below is never used while
			// still null after a parse error.
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		for ( int j = 0; j < wordsExpected.length; ++j )
		{
			assertTrue(i.hasNext());
			assertEquals(wordsExpected[j], i.next());
		}
		// Catches lists that yield more words than expected, such as a separator parsed as an
		// extra word.
		assertFalse(i.hasNext());
	}

	public void testWordSource1()
	{
		String[] wordsExpected = { "fred" };
		tstWordSource("[fred]", wordsExpected);
	}

	public void testWordSource2()
	{
		String[] wordsExpected = { "fred", "barney", "bam-bam" };
		// Hyphens do not split a word: "bam-bam" stays one list item.
		tstWordSource("[fred,barney,bam-bam]", wordsExpected);
	}

	public void testWordSource3()
	{
		String[] wordsExpected = { "fred", "barney", "wilma" };
		tstWordSource("[fred,barney,wilma]", wordsExpected);
	}

	public void testAlternateSource()
	{
		Iterator<TextSource> i = null;
		try
		{
			// A pipe between parenthesised parts makes an alternate. Compare testCompoundSource,
			// where a comma in the same position gives a CompoundSource.
			TextSource ts = parser("([foo,bar]|[fred,barney])").source();
			assertTrue(ts instanceof AlternateSource);
			i = ((AlternateSource) ts).getSources();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		// The sub-sources must come back in the order they were written, each with its own words
		// in order.
		assertTrue(i.hasNext());
		TextSource ts1 = i.next();
		assertTrue(ts1 instanceof WordSource);
		Iterator<String> j1 = ((WordSource) ts1).iterator();
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "foo");
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "bar");
		assertFalse(j1.hasNext());

		assertTrue(i.hasNext());
		TextSource ts2 = i.next();
		assertTrue(ts2 instanceof WordSource);
		Iterator<String> j2 = ((WordSource) ts2).iterator();
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "fred");
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "barney");
		assertFalse(j2.hasNext());

		assertFalse(i.hasNext());
	}

	public void testRepeatSource()
	{
		RepeatSource rs = null;
		try
		{
			// Repeat syntax is *base*separator*min*max. Here the base is the five-word list, the
			// separator is the text between the second and third stars (", ", with its trailing
			// space), and the count runs from 1 to 3.
			TextSource ts = parser("*[foo,bar,baz,quux,clang]*, *1*3").source();
			assertTrue(ts instanceof RepeatSource);
			rs = (RepeatSource) ts;
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		TextSource ts1 = rs.getBase();
		assertTrue(ts1 instanceof WordSource);
		Vector<String> v = new Vector<String>();
		v.add("foo");
		v.add("bar");
		v.add("baz");
		v.add("quux");
		v.add("clang");
		checkWordSource((WordSource) ts1, v);
		assertEquals(1, rs.getMin());
		assertEquals(3, rs.getMax());
		// The separator keeps its space, so a two-item repeat would read like "foo, bar".
		assertEquals(", ", rs.getSeparator());
	}

	public void testCompoundSource()
	{
		Iterator<TextSource> i = null;
		try
		{
			// Same shape as the alternate test, but with a comma, which must give a CompoundSource
			// holding both lists in order.
			TextSource ts = parser("([foo,bar],[fred,barney])").source();
			assertTrue(ts instanceof CompoundSource);
			i = ((CompoundSource) ts).getSources();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		assertTrue(i.hasNext());
		TextSource ts1 = i.next();
		assertTrue(ts1 instanceof WordSource);
		Iterator<String> j1 = ((WordSource) ts1).iterator();
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "foo");
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "bar");
		assertFalse(j1.hasNext());

		assertTrue(i.hasNext());
		TextSource ts2 = i.next();
		assertTrue(ts2 instanceof WordSource);
		Iterator<String> j2 = ((WordSource) ts2).iterator();
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "fred");
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "barney");
		assertFalse(j2.hasNext());

		assertFalse(i.hasNext());
	}

	public void testSourceDefs()
	{
		SourcesParser p = null;
		try
		{
			// Three definitions, each ended by a semicolon. The last one is a bare @reference to
			// an earlier name.
			p = parser("noun=[apple,orange,weasel]; fred=([foo,bar]|[fire,air]); barney=@fred;");
			p.sourceDefs();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		// One name is recorded per definition, so three definitions give exactly three names.
		Set<String> names = p.getSourceNames();
		assertEquals(names.size(), 3);
		assertTrue(names.contains("noun"));
		assertTrue(names.contains("fred"));
		assertTrue(names.contains("barney"));

		TextSource ts1 = p.getSourceByName("noun");
		assertTrue(ts1 instanceof WordSource);
		Iterator<String> i1 = ((WordSource) ts1).iterator();
		assertTrue(i1.hasNext());
		assertEquals(i1.next(), "apple");
		assertTrue(i1.hasNext());
		assertEquals(i1.next(), "orange");
		assertTrue(i1.hasNext());
		assertEquals(i1.next(), "weasel");
		assertFalse(i1.hasNext());

		TextSource ts2 = p.getSourceByName("fred");
		assertTrue(ts2 instanceof AlternateSource);
		Iterator<TextSource> i2 = ((AlternateSource) ts2).getSources();
		assertTrue(i2.hasNext());
		TextSource ts2a = i2.next();
		assertTrue(ts2a instanceof WordSource);
		Iterator<String> j1 = ((WordSource) ts2a).iterator();
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "foo");
		assertTrue(j1.hasNext());
		assertEquals(j1.next(), "bar");
		assertFalse(j1.hasNext());
		assertTrue(i2.hasNext());
		TextSource ts2b = i2.next();
		assertTrue(ts2b instanceof WordSource);
		Iterator<String> j2 = ((WordSource) ts2b).iterator();
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "fire");
		assertTrue(j2.hasNext());
		assertEquals(j2.next(), "air");
		assertFalse(j2.hasNext());
		assertFalse(i2.hasNext());

		TextSource ts3 = p.getSourceByName("barney");
		// A definition that is only @fred resolves to a source equal to fred's own, not to a new
		// wrapper around it.
		assertEquals(ts3, ts2);
	}

	private void checkWordSource(WordSource ws, Iterable<String> wordsExpected)
	{
		Iterator<String> wordsFound = ws.iterator();
		for ( String w : wordsExpected )
		{
			assertTrue(wordsFound.hasNext());
			assertEquals(wordsFound.next(), w);
		}
		assertFalse(wordsFound.hasNext());
	}

	private void checkWordSourceDef(SourcesParser p, String sourceName,
			Iterable<String> wordsExpected)
	{
		TextSource ts = p.getSourceByName(sourceName);
		assertNotNull(ts);
		assertTrue(ts instanceof WordSource);

		checkWordSource((WordSource) ts, wordsExpected);
	}

	public void testSourceDefs2()
	{
		// The full set of definitions: 56 statements, each binding one distinct name. Patterns in
		// quotes mix literal text with @references, and several names are defined in terms of
		// others.
		final String defs = "" +
				"goodnoun = [robustness,quality,innovativeness,objectivity,subjectivity,convenience,leadership];\n" +
				"productdesc1 = [ethical,mission-critical,web-centric,object-oriented,next-generation,scalable,sustainable,dynamic,high-performance,adaptive,professional,market-driven,seamless,authoritative,competitive,timely,interoperable,standards-compliant,proprietary,distinctive,utilitarian,effective,organic,turnkey,interactive,collaborative,synergistic,secure,trustworthy,robust,extensible,web-ready];\n" +
				"productdesc2 = *@productdesc1*, *1*2;\n" +
				"productdesc = *@productdesc1*, *1*3;\n" +
				"productfield = [analytics,CRM,search,computation,incentive management,change management,supply chain management,team building,chemistry];\n" +
				"productnoun = [database,engine,server,system,network,router,infrastructure,experience,portal,architecture];\n" +
				"productnouns = [databases,engines,servers,systems,networks,routers,experiences,portals,architectures];\n" +
				"success = [success,victory,dominance];\n" +
				"market = [government,educational,industrial,health care,child care,housing,construction,global,financial,enterprise,international,domestic];\n" +
				"best = [market-leading,world-class,excellent,customer-centric,advanced,superb,multidisciplinary];\n" +
				"create = [create,fashion,design,produce,architect,sculpt,administrate,re-engineer,build,initiate,deliver,conceptualize,actualize,disseminate,coordinate,maximize,recontextualize,customize,incubate,endorse,strategize,disintermediate,aggregate,optimize,transform,productize,repurpose,evaluate];\n" +
				"creating = [creating,fashioning,designing,producing,architecting,sculpting,administrating,re-engineering,building,initiating,delivering,conceptualizing,actualizing,disseminating,coordinating,maximizing,recontextualizing,customizing,incubating,endorsing,strategizing,disintermediating,aggregating,optimizing,transforming,productizing,repurposing,evaluating];\n" +
				"striveToCreate = \"strive to @create\";\n" +
				"createMaybeStrive = (@striveToCreate|@create);\n" +
				"excellence = [excellence,supremacy,profitability];\n" +
				"\n" +
				"product = \"@productdesc @productfield @productnoun\";\n" +
				"products = \"@productdesc @productfield @productnouns\";\n" +
				"products2 = \"@productdesc2 @productfield @productnouns\";\n" +
				"\n" +
				"crushing = [suppressing,crushing,destroying,annihilating,promoting,leveraging];\n" +
				"employees = [employees,associates,peons,human resources];\n" +
				"benefits = [benefits,spirits,hopes,dreams,dignity,core competencies,growth];\n" +
				"attain = [attain,pursue,achieve];\n" +
				"solutions = [solutions,opportunities,deliverables,products];\n" +
				"customers = [customers,partners,businesses,patrons];\n" +
				"\n" +
				"suppressEmployees = \"@crushing the @benefits of our @employees\";\n" +
				"makeGood = \"@creating @best @products2\";\n" +
				"\n" +
				"suppressEmployeesOrMakeGood = (@suppressEmployees|@makeGood);\n" +
				"\n" +
				"sincerely = [sincerely,truly,honestly,usually,seriously,synergistically];\n" +
				"processes = [processes,practices,techniques,vectors];\n" +
				"\n" +
				"meaninglessTechnique1 = [quality,integrity,teamwork,trust,passion,commitment];\n" +
				"meaninglessTechnique2 = \"@best management @processes\";\n" +
				"meaninglessTechnique = (@meaninglessTechnique1|@meaninglessTechnique2);\n" +
				"meaninglessTechniques = *@meaninglessTechnique* and *1*2;\n" +
				"focusingOn = [focusing on,maintaining our focus on,concentrating on,ignoring,developing];\n" +
				"focus = [the bottom line,results,quality,diversity,equality of opportunity,customer success,profitability];\n" +
				"whileFocusing = \"while @focusingOn @focus\";\n" +
				"deserve = [deserve,expect,demand,want];\n" +
				"thebest = [our very best,more,quality,attention,satisfaction];\n" +
				"deserved = (@thebest|@excellence);\n" +
				"because = \"because @best @customers @deserve @deserved\";\n" +
				"\n" +
				"while = (@whileFocusing|@because);\n" +
				"\n" +
				"first = [first,primary,most important,supreme];\n" +
				"enhance = [enhance,maintain,guarantee];\n" +
				"priority1 = \"@creating @best @productdesc2 @productfield @solutions\";\n" +
				"priority2 = \"to @enhance @focus for our @customers\";\n" +
				"priority = (@priority1|@priority2);\n" +
				"\n" +
				"mission1 = \"The @goodnoun of our @product will ensure our @success in the @market market.\";\n" +
				"mission1b = \"The @goodnoun of our @product, and @focusingOn @focus, will ensure our @success in the @market market.\";\n" +
				"mission2 = \"By @focusingOn @focus, we @createMaybeStrive @productdesc @productfield @solutions for @best @market @customers.\";\n" +
				"mission2b = \"We @createMaybeStrive @productdesc @productfield @solutions for @best @market customers.\";\n" +
				"mission3 = \"We @attain @excellence in the field of @productfield by @suppressEmployeesOrMakeGood and @focusingOn @focus.\";\n" +
				"mission4 = \"We @sincerely believe in @creating @best @productdesc2 @productfield @solutions by @suppressEmployeesOrMakeGood with @meaninglessTechniques.\";\n" +
				"mission4b = \"We @sincerely believe in @creating @best @productdesc2 @productfield @solutions by @suppressEmployeesOrMakeGood with @meaninglessTechniques, @while.\";\n" +
				"mission5 = \"Our @first priority is @priority, @while.\";\n" +
				"\n" +
				"mission = (@mission1|@mission1b|@mission2|@mission2b|@mission3|@mission4|@mission4b|@mission5);\n" +
				"\n" +
				"buzz = @mission;\n" +
				"";
		SourcesParser p = null;
		try
		{
			p = parser(defs);
			p.sourceDefs();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		Set<String> names = p.getSourceNames();
		// 56 is one per definition line in defs, so any statement dropped or merged by the parser
		// changes this count.
		assertEquals(56, names.size());
		assertTrue(names.contains("mission1"));
		assertTrue(names.contains("mission"));
		assertTrue(names.contains("buzz"));
		assertTrue(names.contains("goodnoun"));
		assertTrue(names.contains("productnoun"));
		assertTrue(names.contains("productdesc1"));
		assertTrue(names.contains("productdesc2"));
		assertTrue(names.contains("productdesc"));
		assertTrue(names.contains("success"));
		assertTrue(names.contains("market"));

		Vector<String> v = new Vector<String>();
		v.add("robustness");
		v.add("quality");
		v.add("innovativeness");
		v.add("objectivity");
		v.add("subjectivity");
		v.add("convenience");
		v.add("leadership");
		// Words may hold spaces, as in "health care" under market, and the list checks below
		// require such items to stay whole.
		checkWordSourceDef(p, "goodnoun", v);

		v = new Vector<String>();
		v.add("ethical");
		v.add("mission-critical");
		v.add("web-centric");
		v.add("object-oriented");
		v.add("next-generation");
		v.add("scalable");
		v.add("sustainable");
		v.add("dynamic");
		v.add("high-performance");
		v.add("adaptive");
		v.add("professional");
		v.add("market-driven");
		v.add("seamless");
		v.add("authoritative");
		v.add("competitive");
		v.add("timely");
		v.add("interoperable");
		v.add("standards-compliant");
		v.add("proprietary");
		v.add("distinctive");
		v.add("utilitarian");
		v.add("effective");
		v.add("organic");
		v.add("turnkey");
		v.add("interactive");
		v.add("collaborative");
		v.add("synergistic");
		v.add("secure");
		v.add("trustworthy");
		v.add("robust");
		v.add("extensible");
		v.add("web-ready");
		checkWordSourceDef(p, "productdesc1", v);

		v = new Vector<String>();
		v.add("database");
		v.add("engine");
		v.add("server");
		v.add("system");
		v.add("network");
		v.add("router");
		v.add("infrastructure");
		v.add("experience");
		v.add("portal");
		v.add("architecture");
		checkWordSourceDef(p, "productnoun", v);

		v = new Vector<String>();
		v.add("success");
		v.add("victory");
		v.add("dominance");
		checkWordSourceDef(p, "success", v);

		v = new Vector<String>();
		v.add("government");
		v.add("educational");
		v.add("industrial");
		v.add("health care");
		v.add("child care");
		v.add("housing");
		v.add("construction");
		v.add("global");
		v.add("financial");
		v.add("enterprise");
		v.add("international");
		v.add("domestic");
		checkWordSourceDef(p, "market", v);

		TextSource buzz = p.getSourceByName("buzz");
		TextSource mission = p.getSourceByName("mission");
		assertNotNull(buzz);
		// buzz is defined as @mission, so looking up either name must give equal sources, as with
		// barney in testSourceDefs.
		assertEquals(buzz, mission);

		// mission is a pipe-separated list of @references, so the source behind buzz must be the
		// AlternateSource.
		assertTrue(buzz instanceof AlternateSource);
	}

	public void testStriving()
	{
		final String defs = "" +
		"create = [create,fashion,design,produce,architect,sculpt,administrate,re-engineer,build,initiate,deliver,conceptualize,actualize,disseminate,coordinate,maximize,recontextualize,customize,incubate,endorse,strategize,disintermediate,aggregate,optimize,transform,productize,repurpose,evaluate];\n" +
		"striveToCreate = \"strive to @create\";\n" +
		"createMaybeStrive = (@striveToCreate|@create);\n" +
		"";
		SourcesParser p = null;
		try
		{
			p = parser(defs);
			p.sourceDefs();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		TextSource create = p.getSourceByName("create");
		TextSource striveToCreate = p.getSourceByName("striveToCreate");
		// "strive to @create" adds fixed text to a single reference. The assertion requires that
		// the literal part add nothing to the weight, so the pattern's weight equals that of
		// create alone.
		assertEquals(create.weight(new HashSet<String>()),
				striveToCreate.weight(new HashSet<String>()));

		p.getSourceByName("createMaybeStrive");
	}

	public void testPatternSource()
	{
		Iterator<TextSource> i = null;
		try
		{
			// A quoted pattern becomes a CompoundSource that alternates literal FixedSource pieces
			// with the inline lists. Spaces around the lists stay in the literals.
			TextSource ts = parser(
					"\"The [strength,wisdom] of our [database,rutabaga] will dominate the [world,industry]!\"")
					.source();
			assertTrue(ts instanceof CompoundSource);
			i = ((CompoundSource) ts).getSources();
		} catch (RecognitionException e)
		{
			assertTrue(false);
		} catch (IOException e)
		{
			assertTrue(false);
		}

		assertTrue(i.hasNext());
		TextSource ts = i.next();
		assertTrue(ts instanceof FixedSource);
		// The literal keeps its trailing space ("The "), so the generated parts need no extra
		// joining space.
		assertEquals("The ", ((FixedSource) ts).getWord());

		assertTrue(i.hasNext());
		TextSource ts1 = i.next();
		assertTrue(ts1 instanceof WordSource);
		Iterator<String> j = ((WordSource) ts1).iterator();
		assertTrue(j.hasNext());
		assertEquals("strength", j.next());
		assertTrue(j.hasNext());
		assertEquals("wisdom", j.next());

		assertTrue(i.hasNext());
		TextSource ts2 = i.next();
		assertTrue(ts2 instanceof FixedSource);
		// Text between two lists keeps the spaces on both sides.
		assertEquals(" of our ", ((FixedSource) ts2).getWord());

		assertTrue(i.hasNext());
		TextSource ts3 = i.next();
		assertTrue(ts3 instanceof WordSource);
		j = ((WordSource) ts3).iterator();
		assertTrue(j.hasNext());
		assertEquals("database", j.next());
		assertTrue(j.hasNext());
		assertEquals("rutabaga", j.next());

		assertTrue(i.hasNext());
		TextSource ts4 = i.next();
		assertTrue(ts4 instanceof FixedSource);
		assertEquals(" will dominate the ", ((FixedSource) ts4).getWord());

		assertTrue(i.hasNext());
		TextSource ts5 = i.next();
		assertTrue(ts5 instanceof WordSource);
		j = ((WordSource) ts5).iterator();
		assertTrue(j.hasNext());
		assertEquals("world", j.next());
		assertTrue(j.hasNext());
		assertEquals("industry", j.next());

		assertTrue(i.hasNext());
		TextSource ts6 = i.next();
		assertTrue(ts6 instanceof FixedSource);
		// Text after the last list, here just "!", still becomes its own FixedSource, and nothing
		// follows it.
		assertEquals("!", ((FixedSource) ts6).getWord());

		assertFalse(i.hasNext());
	}

	/**
	 * Every construct at once: word lists, quoted patterns with @references, an alternate, a
	 * sequence and repeats. The words within one phrase never repeat.
	 */
	public void testGenerateFromEveryConstruct() throws Exception
	{
		// adj has 3 words and noun has 5. One phrase uses 1 adj in thing plus 1 to 2 in the
		// repeat, so at most 3 adjectives, exactly the list size. It uses 1 noun in thing plus 2
		// to 3 in things, so at most 4 of 5 nouns. A phrase without repeats can therefore always
		// be formed.
		SourcesParser p = parser("adj = [holistic,agile,lean];\n"
				+ "noun = [synergy,paradigm,bandwidth,mindshare,runway];\n"
				+ "verb = ([leverage]|[embrace,own]);\n"
				+ "thing = (\"our @adj \",@noun);\n"
				+ "things = *@noun* and *2*3;\n"
				+ "buzz = \"We @verb @thing, then *@adj*/*1*2 @things!\";\n");
		p.sourceDefs();
		// These regex groups mirror the word lists in the definitions above.
		String noun = "(synergy|paradigm|bandwidth|mindshare|runway)";
		String adj = "(holistic|agile|lean)";
		String phrase = "We (leverage|embrace|own) our " + adj + " " + noun + ", then " + adj
				+ "(/" + adj + ")? " + noun + "( and " + noun + "){1,2}!";
		for ( int i = 0; i < 50; i++ )
		{
			// A new set on each of the 50 rounds means the no-repeat check below applies within
			// one phrase only, not across phrases.
			String s = p.getSourceByName("buzz").generate(new HashSet<String>());
			assertTrue(s, s.matches(phrase));
			// Slashes, commas and the exclamation mark become spaces so that splitWords yields
			// bare words. None of these list items contains a space, so each item stays one token.
			Vector<String> words = new Vector<String>(Utilities.splitWords(s.replaceAll("[/,!]", " ")));
			// removeAll drops every copy of the fixed pattern words. "and" can occur once or
			// twice, so it would otherwise trip the duplicate check.
			words.removeAll(java.util.Arrays.asList("We", "our", "then", "and"));
			// A list with duplicates would shrink when copied into a set. The phrase is passed as
			// the failure message.
			assertEquals(s, words.size(), new HashSet<String>(words).size());
		}
	}

}
