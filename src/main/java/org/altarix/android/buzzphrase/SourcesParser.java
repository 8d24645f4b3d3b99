/*
 * Parses a token stream of named text-source definitions into a map of TextSource objects that
 * callers look up by name afterwards. The entry rule sourceDefs repeatedly reads `name = source
 * ;`, and each completed definition is stored in the shared sources map under its WORD text. The
 * rule source picks a quoted pattern or a non-pattern form by one token of lookahead. The
 * non-pattern forms are a bracketed word list, an @ reference, a * repeat, a ( | ) alternation or
 * a ( , ) compound, and they nest through source. References are resolved against the map while
 * parsing, so a name must be fully defined before it is used. The synpred methods parse
 * speculatively with state.backtracking raised, and every action is guarded so that only the real
 * parse builds objects or touches the map.
 */
package org.altarix.android.buzzphrase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

public class SourcesParser extends Parser
{
	/**
	 * Indexed by token type, so entries 4 to 18 line up with the constants below; the runtime uses
	 * this array to name tokens in error messages.
	 */
	public static final String[] tokenNames = new String[] {
			"<invalid>", "<EOR>", "<DOWN>", "<UP>", "WS", "WORD", "COMMA", "NUMBER", "PUNCT", "'='", "';'", "'\"'", "'['", "']'", "'@'", "'*'", "'('", "'|'", "')'"
	};

	public static final int EOF = -1;
    /**
     * Literal punctuation tokens, whose text is given by tokenNames: 9 is '=', 10 ';', 11 '"', 12
     * '[', 13 ']', 14 '@', 15 '*', 16 '(', 17 '|', 18 ')'. The rule methods compare against these
     * raw numbers rather than the constants.
     */
    public static final int T__9 = 9;
    public static final int T__10 = 10;
    public static final int T__11 = 11;
    public static final int T__12 = 12;
    public static final int T__13 = 13;
    public static final int T__14 = 14;
    public static final int T__15 = 15;
    public static final int T__16 = 16;
    public static final int T__17 = 17;
    public static final int T__18 = 18;
    /**
     * WS, WORD, COMMA, NUMBER and PUNCT occupy the contiguous range 4 to 8; text(), texts() and
     * patternSource() test membership with `>= WS && <= PUNCT`, so these values must stay
     * adjacent.
     */
    public static final int WS = 4;
    public static final int WORD = 5;
    public static final int COMMA = 6;
    public static final int NUMBER = 7;
    public static final int PUNCT = 8;

    /**
     * Starts with a fresh shared state, so the backtracking depth, failure flag and follow stack
     * all begin empty.
     */
    public SourcesParser(TokenStream input)
    {
        this(input, new RecognizerSharedState());
    }
    /**
     * The shared state carries backtracking depth, the failed flag, the follow-set stack used by
     * pushFollow, and the error-recovery flag for this parse.
     */
    public SourcesParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
         
    }
        

    /**
     * The runtime calls this when formatting error messages, so it must return the same array the
     * token constants index into.
     */
    public String[] getTokenNames() { return SourcesParser.tokenNames; }
    public String getGrammarFileName() { return "Sources.g"; }




    /**
     * Both return types carry only the start and stop tokens; callers rebuild the covered text
     * with input.toString(start, stop), which includes any whitespace tokens inside the span.
     */
    public static class texts_return extends ParserRuleReturnScope {
    };
    public static class text_return extends ParserRuleReturnScope {
    };



    
    /**
     * Filled only by sourceDef after a definition's ';' is matched, read by refSource during
     * parsing and by the two getters afterwards; a later definition with the same name replaces
     * the earlier entry.
     */
    private Map<String, TextSource> sources = new HashMap<String, TextSource>();
    

    /**
     * Returns the HashMap's live key view, so its iteration order is unspecified and it reflects
     * any further parsing on this instance.
     */
    public Set<String> getSourceNames()
    {
    	return sources.keySet();
    }
    
    /**
     * Never returns null: an absent name, or a name mapped to a null value, throws
     * NoSuchSourceException, which refSource relies on to fail immediately on an unknown
     * reference.
     */
    public TextSource getSourceByName(String name)
    {
    	TextSource result = sources.get(name);
    	if (result == null)
    		throw new NoSuchSourceException(name);
    	
    	return result;
    }
    



    // $ANTLR start "sourceDefs"
    // sourceDefs : ( WS )? ( sourceDef ( WS )? )+ ;
    public final void sourceDefs() throws RecognitionException
    {
        try
        {
            // ( WS )? ( sourceDef ( WS )? )+
            {
                // ( WS )?
                int alt1 = 2;
                // LA(1) only peeks at the next token type; nothing is consumed until match or
                // consume runs.
                int LA1_0 = input.LA(1);

                if ( (LA1_0 == WS) )
                {
                    alt1 = 1;
                }
                switch (alt1)
                {
                    case 1:
                        // WS
                        {
                            // On a mismatch while backtracking, match sets state.failed instead of
                            // throwing, so every match is followed by a failed check that unwinds
                            // the speculative path.
                            match(input,WS,FOLLOW_WS_in_sourceDefs45); if (state.failed) return;

                        }
                        break;

                }

                // ( sourceDef ( WS )? )+
                int cnt3 = 0;
                // Enforces one or more definitions: with input `a=[x];` the loop runs once, the
                // next token is not a WORD, and the default branch exits because cnt3 is 1. Empty
                // input reaches the default with cnt3 at 0 and raises EarlyExitException.
                loop3:
                do
                {
                    int alt3 = 2;
                    int LA3_0 = input.LA(1);

                    if ( (LA3_0 == WORD) )
                    {
                        alt3 = 1;
                    }


                    switch (alt3)
                    {
                        case 1:
                            // sourceDef ( WS )?
                        {
                            // pushFollow records which tokens may follow sourceDef so recover can
                            // resynchronise on an error, and the _fsp decrement after the call
                            // pops it again; each push must be paired with exactly one pop.
                            pushFollow(FOLLOW_sourceDef_in_sourceDefs49);
                            sourceDef();

                            state._fsp--;
                            if (state.failed) return;
                            // ( WS )?
                            int alt2 = 2;
                            int LA2_0 = input.LA(1);

                            if ( (LA2_0 == WS) )
                            {
                                alt2 = 1;
                            }
                            switch (alt2)
                            {
                                case 1:
                                    // WS
                                {
                                    match(input,WS,FOLLOW_WS_in_sourceDefs51); if (state.failed) return;

                                }
                                break;

                            }


                        }
                        break;

                        default:
                            // The loop ends at any token that is not a WORD, and EOF is never
                            // matched, so parsing returns at the first such token and leaves any
                            // remaining tokens unread.
                            if ( cnt3 >= 1 ) break loop3;
                            if (state.backtracking>0) {state.failed=true; return;}
                            EarlyExitException eee =
                                new EarlyExitException(3, input);
                            throw eee;
                    }
                    cnt3++;
                } while (true);


            }

        }
        catch (RecognitionException re)
        {
            // A syntax error is reported and the parser skips ahead via recover instead of
            // propagating the exception, so sourceDefs returns normally even after errors and
            // callers must check the recognizer's error count to detect them.
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "sourceDefs"



    // $ANTLR start "sourceDef"
    // sourceDef : WORD ( WS )? '=' ( WS )? source ( WS )? ';' ;
    public final void sourceDef() throws RecognitionException
    {
        Token WORD1 = null;
        TextSource source2 = null;


        try
        {
            // WORD ( WS )? '=' ( WS )? source ( WS )? ';'
            {
                // WORD1 keeps the definition's name token until the final ';' is matched, when it
                // becomes the map key.
                WORD1 = (Token)match(input,WORD,FOLLOW_WORD_in_sourceDef62); if (state.failed) return;
                // ( WS )?
                int alt4 = 2;
                int LA4_0 = input.LA(1);

                if ( (LA4_0 == WS) )
                {
                    alt4 = 1;
                }
                switch (alt4)
                {
                    case 1:
                        // WS
                    {
                        match(input,WS,FOLLOW_WS_in_sourceDef64); if (state.failed) return;

                    }
                    break;

                }

                // Token 9 is the '=' separating the name from its source.
                match(input,9,FOLLOW_9_in_sourceDef67); if (state.failed) return;
                // ( WS )?
                int alt5 = 2;
                int LA5_0 = input.LA(1);

                if ( (LA5_0 == WS) )
                {
                    alt5 = 1;
                }
                switch (alt5)
                {
                    case 1:
                        // WS
                    {
                        match(input,WS,FOLLOW_WS_in_sourceDef69); if (state.failed) return;

                    }
                    break;

                }

                // source2 may come back null if source() hit an error and recovered, since
                // source() only assigns its result on a successful branch.
                pushFollow(FOLLOW_source_in_sourceDef72);
                source2 = source();

                state._fsp--;
                if (state.failed) return;
                // ( WS )?
                int alt6 = 2;
                int LA6_0 = input.LA(1);

                if ( (LA6_0 == WS) )
                {
                    alt6 = 1;
                }
                switch (alt6)
                {
                    case 1:
                        // WS
                    {
                        match(input,WS,FOLLOW_WS_in_sourceDef74); if (state.failed) return;

                    }
                    break;

                }

                // Token 10 is the terminating ';'.
                match(input,10,FOLLOW_10_in_sourceDef77); if (state.failed) return;

                // The put happens only after ';' has matched, so a definition cannot refer to
                // itself: parsing `a = @a;` looks up "a" before it is stored and throws
                // NoSuchSourceException.
                if (state.backtracking == 0)
                {

                    sources.put( ((WORD1!=null)?WORD1.getText():null), source2);

                }

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "sourceDef"



    // $ANTLR start "source"
    // source returns [ TextSource value = null ] : patternSource | nonPatternSource ;
    public final TextSource source() throws RecognitionException
    {
        TextSource value =  null;

        CompoundSource patternSource3 = null;

        TextSource nonPatternSource4 = null;


        try
        {
            // One token decides the branch: '"' (11) leads to patternSource, while '[' (12) or
            // '@', '*', '(' (14 to 16) lead to nonPatternSource; any other token is an error.
            int alt7 = 2;
            int LA7_0 = input.LA(1);

            if ( (LA7_0 == 11) )
            {
                alt7 = 1;
            }
            else if ( (LA7_0 == 12 || (LA7_0 >= 14 && LA7_0 <= 16)) )
            {
                alt7 = 2;
            }
            else
            {
                // While speculating, no exception is built; the failed flag tells the enclosing
                // synpred that this path does not parse.
                if (state.backtracking>0) {state.failed=true; return value;}
                NoViableAltException nvae =
                        new NoViableAltException("", 7, 0, input);

                // The thrown exception is caught in this method's own handler, so after reporting
                // and recovery source() returns null.
                throw nvae;

            }
            switch (alt7)
            {
                case 1:
                    // patternSource
                {
                    pushFollow(FOLLOW_patternSource_in_source108);
                    patternSource3 = patternSource();

                    state._fsp--;
                    if (state.failed) return value;
                    // While backtracking, value stays null because the result of a speculative
                    // parse is thrown away after rewinding.
                    if (state.backtracking == 0)
                    {

                        value = patternSource3;

                    }

                }
                break;
                case 2:
                    // nonPatternSource
                {
                    pushFollow(FOLLOW_nonPatternSource_in_source118);
                    nonPatternSource4 = nonPatternSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = nonPatternSource4;

                    }

                }
                break;

            }
        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "source"



    // $ANTLR start "nonPatternSource"
    // nonPatternSource returns [ TextSource value = null ] : ( wordSource | ( altSource )=>altSource | refSource | repeatSource | compoundSource );
    public final TextSource nonPatternSource() throws RecognitionException
    {
        TextSource value =  null;

        WordSource wordSource5 = null;

        AlternateSource altSource6 = null;

        TextSource refSource7 = null;

        TextSource repeatSource8 = null;

        CompoundSource compoundSource9 = null;


        try
        {
            int alt8 = 5;
            // Dispatches on the first token: '[' selects wordSource, '@' refSource, '*'
            // repeatSource, and '(' needs extra work because both altSource and compoundSource
            // start with it.
            switch ( input.LA(1) )
            {
                case 12:
                {
                    alt8 = 1;
                }
                break;
                // With `([a]|[b])` the speculative altSource succeeds, so it is parsed as an
                // alternation. With `([a],[b])` altSource stops at the COMMA where it wants '|' or
                // ')', so compoundSource is used. A single `([a])` satisfies altSource, so it
                // becomes an AlternateSource with one entry.
                case 16:
                {
                    input.LA(2);

                    // both alternatives start with '(', so try altSource first
                    if ( (synpred9_Sources()) )
                    {
                        // When the speculation succeeds, altSource is run a second time for real,
                        // so every alternation in parentheses is parsed twice, and nested
                        // parentheses repeat this at each level.
                        alt8 = 2;
                    }
                    else
                    {
                        alt8 = 5;
                    }
                }
                break;
                case 14:
                {
                    alt8 = 3;
                }
                break;
                case 15:
                {
                    alt8 = 4;
                }
                break;
                default:
                    // Tokens such as '"' are not accepted here, so a quoted pattern cannot be
                    // nested directly inside another pattern, although source() allows one inside
                    // parentheses or a repeat.
                    if (state.backtracking>0) {state.failed=true; return value;}
                    NoViableAltException nvae =
                            new NoViableAltException("", 8, 0, input);

                    throw nvae;

            }

            switch (alt8)
            {
                case 1:
                    // wordSource
                {
                    pushFollow(FOLLOW_wordSource_in_nonPatternSource141);
                    wordSource5 = wordSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = wordSource5;

                    }

                }
                break;
                case 2:
                    // ( altSource )=>altSource
                {
                    pushFollow(FOLLOW_altSource_in_nonPatternSource151);
                    altSource6 = altSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = altSource6;

                    }

                }
                break;
                case 3:
                    // refSource
                {
                    pushFollow(FOLLOW_refSource_in_nonPatternSource161);
                    refSource7 = refSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = refSource7;

                    }

                }
                break;
                case 4:
                    // repeatSource
                {
                    pushFollow(FOLLOW_repeatSource_in_nonPatternSource171);
                    repeatSource8 = repeatSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = repeatSource8;

                    }

                }
                break;
                case 5:
                    // compoundSource
                {
                    pushFollow(FOLLOW_compoundSource_in_nonPatternSource181);
                    compoundSource9 = compoundSource();

                    state._fsp--;
                    if (state.failed) return value;
                    if (state.backtracking == 0)
                    {

                        value = compoundSource9;

                    }

                }
                break;

            }
        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "nonPatternSource"



    // $ANTLR start "patternSource"
    // patternSource returns [ CompoundSource value = new CompoundSource() ] : '"' ( text | nonPatternSource )+ '"' ;
    public final CompoundSource patternSource() throws RecognitionException
    {
        // The result is created before any token is matched, so even after an error this method
        // returns a non-null, possibly partial CompoundSource.
        CompoundSource value =  new CompoundSource();

        text_return text10 = null;

        TextSource nonPatternSource11 = null;


        try
        {
            // '\"' ( text | nonPatternSource )+ '\"'
            {
                match(input,11,FOLLOW_11_in_patternSource204); if (state.failed) return value;
                // ( text | nonPatternSource )+
                int cnt9 = 0;
                loop9:
                do
                {
                    int alt9 = 3;
                    int LA9_0 = input.LA(1);

                    // Any token from WS to PUNCT, including COMMA, becomes literal text, so commas
                    // inside quotes are kept as text rather than acting as separators.
                    if ( ((LA9_0 >= WS && LA9_0 <= PUNCT)) )
                    {
                        alt9 = 1;
                    }
                    else if ( (LA9_0 == 12 || (LA9_0 >= 14 && LA9_0 <= 16)) )
                    {
                        alt9 = 2;
                    }


                    switch (alt9)
                    {
                        case 1:
                            // text
                        {
                            pushFollow(FOLLOW_text_in_patternSource208);
                            text10 = text();

                            state._fsp--;
                            if (state.failed) return value;
                            if (state.backtracking == 0)
                            {

                                // Each single text token becomes its own FixedSource. For the
                                // tokens WORD("hi"), WS, '[' ... ']', PUNCT("!") the compound
                                // receives FixedSource("hi"), FixedSource(" "), a WordSource and
                                // FixedSource("!"), in that order.
                                value.add( new FixedSource( (text10!=null?input.toString(text10.start,text10.stop):null) ));

                            }

                        }
                        break;
                        case 2:
                            // nonPatternSource
                        {
                            pushFollow(FOLLOW_nonPatternSource_in_patternSource223);
                            nonPatternSource11 = nonPatternSource();

                            state._fsp--;
                            if (state.failed) return value;
                            if (state.backtracking == 0)
                            {

                                value.add(nonPatternSource11);

                            }

                        }
                        break;

                        default:
                            // At least one element is required, so a pair of quotes with nothing
                            // between them raises EarlyExitException; otherwise the loop ends at
                            // the first token that is neither text nor a non-pattern start, which
                            // must then be the closing '"'.
                            if ( cnt9 >= 1 ) break loop9;
                            if (state.backtracking>0) {state.failed=true; return value;}
                            EarlyExitException eee =
                                new EarlyExitException(9, input);
                            throw eee;
                    }
                    cnt9++;
                } while (true);

                match(input,11,FOLLOW_11_in_patternSource229); if (state.failed) return value;

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "patternSource"



    // $ANTLR start "wordSource"
    // wordSource returns [ WordSource value = new WordSource() ] : '[' first= texts ( COMMA next= texts )* ']' ;
    public final WordSource wordSource() throws RecognitionException
    {
        // Created eagerly, so a parse error still yields a WordSource holding whatever entries
        // were added before the failure.
        WordSource value =  new WordSource();

        texts_return first = null;

        texts_return next = null;


        try
        {
            // '[' first= texts ( COMMA next= texts )* ']'
            {
                match(input,12,FOLLOW_12_in_wordSource250); if (state.failed) return value;
                pushFollow(FOLLOW_texts_in_wordSource254);
                first = texts();

                state._fsp--;
                if (state.failed) return value;
                if (state.backtracking == 0)
                {

                    // Each entry is the full text spanned by one texts() run, so `[big red,small]`
                    // adds "big red" and then "small".
                    value.add( (first!=null?input.toString(first.start,first.stop):null)) ;

                }
                // ( COMMA next= texts )*
                loop10:
                do
                {
                    int alt10 = 2;
                    int LA10_0 = input.LA(1);

                    // A COMMA here always separates entries, because texts() ends a run before a
                    // comma that is followed by more text.
                    if ( (LA10_0 == COMMA) )
                    {
                        alt10 = 1;
                    }


                    switch (alt10)
                    {
                        case 1:
                            // COMMA next= texts
                        {
                            match(input,COMMA,FOLLOW_COMMA_in_wordSource267); if (state.failed) return value;
                            pushFollow(FOLLOW_texts_in_wordSource271);
                            next = texts();

                            state._fsp--;
                            if (state.failed) return value;
                            if (state.backtracking == 0)
                            {

                                value.add( (next!=null?input.toString(next.start,next.stop):null)) ;

                            }

                        }
                        break;

                        default:
                            break loop10;
                    }
                } while (true);

                // Token 13 is the closing ']'; texts() keeps a comma directly before ']' as text,
                // so `[a,]` yields the single entry "a,".
                match(input,13,FOLLOW_13_in_wordSource285); if (state.failed) return value;

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "wordSource"



    // $ANTLR start "refSource"
    // refSource returns [ TextSource value = null ] : '@' WORD ;
    public final TextSource refSource() throws RecognitionException
    {
        TextSource value =  null;

        Token WORD12 = null;

        try
        {
            // '@' WORD
            {
                // Token 14 is '@'; the following WORD names a source that must already be in the
                // map.
                match(input,14,FOLLOW_14_in_refSource301); if (state.failed) return value;
                WORD12 = (Token)match(input,WORD,FOLLOW_WORD_in_refSource303); if (state.failed) return value;
                if (state.backtracking == 0)
                {

                    // The lookup happens during parsing, so forward references fail; the returned
                    // object is the same instance stored in the map and is shared by every
                    // reference to that name.
                    value = getSourceByName( (WORD12!=null?WORD12.getText():null));
                    assert value != null;

                }

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "refSource"



    // $ANTLR start "repeatSource"
    // repeatSource returns [ TextSource value = null ] : '*' source '*' separator= texts '*' min= NUMBER '*' max= NUMBER ;
    public final TextSource repeatSource() throws RecognitionException
    {
        TextSource value =  null;

        Token min=null;
        Token max=null;
        TextSource source13 = null;

        texts_return separator = null;


        try
        {
            // '*' source '*' separator= texts '*' min= NUMBER '*' max= NUMBER
            {
                // Layout is `* source * separator * min * max`, where token 15 is '*'. For
                // example, `*[a,b]*, *1*3` gives a RepeatSource over a WordSource {a, b} with
                // separator ", ", min 1 and max 3.
                match(input,15,FOLLOW_15_in_repeatSource321); if (state.failed) return value;
                pushFollow(FOLLOW_source_in_repeatSource323);
                // The inner element uses source() rather than nonPatternSource(), so a quoted
                // pattern may be repeated.
                source13 = source();

                state._fsp--;
                if (state.failed) return value;
                match(input,15,FOLLOW_15_in_repeatSource325); if (state.failed) return value;
                pushFollow(FOLLOW_texts_in_repeatSource329);
                // The separator run ends at the next '*', because texts() stops when the token
                // after a text token is '*'.
                separator = texts();

                state._fsp--;
                if (state.failed) return value;
                match(input,15,FOLLOW_15_in_repeatSource331); if (state.failed) return value;
                min = (Token)match(input,NUMBER,FOLLOW_NUMBER_in_repeatSource335); if (state.failed) return value;
                match(input,15,FOLLOW_15_in_repeatSource337); if (state.failed) return value;
                max = (Token)match(input,NUMBER,FOLLOW_NUMBER_in_repeatSource341); if (state.failed) return value;
                if (state.backtracking == 0)
                {

                    assert source13 != null;
                    // Integer.valueOf throws NumberFormatException if a NUMBER token's text is not
                    // a decimal int, for example one too large for int; the order of min and max
                    // is not checked here.
                    value = new RepeatSource(
                            source13,
                            (separator!=null?input.toString(separator.start,separator.stop):null),
                            Integer.valueOf((min!=null?min.getText():null)),
                            Integer.valueOf((max!=null?max.getText():null)));

                }

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "repeatSource"



    // $ANTLR start "altSource"
    // altSource returns [ AlternateSource value = new AlternateSource() ] : '(' first= source ( '|' next= source )* ')' ;
    public final AlternateSource altSource() throws RecognitionException
    {
        // Elements are added in source order, and the first one is always present because at least
        // one source is required before any '|'.
        AlternateSource value =  new AlternateSource();

        TextSource first = null;

        TextSource next = null;


        try
        {
            // '(' first= source ( '|' next= source )* ')'
            {
                match(input,16,FOLLOW_16_in_altSource367); if (state.failed) return value;
                pushFollow(FOLLOW_source_in_altSource371);
                first = source();

                state._fsp--;
                if (state.failed) return value;
                if (state.backtracking == 0)
                {

                    value.add(first);
                    assert first != null;

                }
                // ( '|' next= source )*
                loop11:
                do
                {
                    int alt11 = 2;
                    int LA11_0 = input.LA(1);

                    // Token 17 is '|'; the loop ends at any other token, after which ')' (18) must
                    // follow, so a stray COMMA makes this rule fail and drives the speculative
                    // choice in nonPatternSource toward compoundSource.
                    if ( (LA11_0 == 17) )
                    {
                        alt11 = 1;
                    }


                    switch (alt11)
                    {
                        case 1:
                            // '|' next= source
                        {
                            match(input,17,FOLLOW_17_in_altSource384); if (state.failed) return value;
                            pushFollow(FOLLOW_source_in_altSource388);
                            next = source();

                            state._fsp--;
                            if (state.failed) return value;
                            if (state.backtracking == 0)
                            {

                                value.add(next);
                                assert next != null;

                            }

                        }
                        break;

                        default:
                            break loop11;
                    }
                } while (true);

                match(input,18,FOLLOW_18_in_altSource402); if (state.failed) return value;

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "altSource"



    // $ANTLR start "compoundSource"
    // compoundSource returns [ CompoundSource value = new CompoundSource() ] : '(' first= source ( COMMA next= source )* ')' ;
    public final CompoundSource compoundSource() throws RecognitionException
    {
        // Same shape as altSource except that COMMA separates the elements; this rule is reached
        // only after the altSource speculation has failed.
        CompoundSource value =  new CompoundSource();

        TextSource first = null;

        TextSource next = null;


        try
        {
            // '(' first= source ( COMMA next= source )* ')'
            {
                match(input,16,FOLLOW_16_in_compoundSource418); if (state.failed) return value;
                pushFollow(FOLLOW_source_in_compoundSource422);
                first = source();

                state._fsp--;
                if (state.failed) return value;
                if (state.backtracking == 0)
                {

                    value.add(first);
                    assert first != null;

                }
                // ( COMMA next= source )*
                loop12:
                do
                {
                    int alt12 = 2;
                    int LA12_0 = input.LA(1);

                    // A COMMA continues the compound; an '|' at this point is not accepted and
                    // leaves ')' unmatched.
                    if ( (LA12_0 == COMMA) )
                    {
                        alt12 = 1;
                    }


                    switch (alt12)
                    {
                        case 1:
                            // COMMA next= source
                        {
                            match(input,COMMA,FOLLOW_COMMA_in_compoundSource435); if (state.failed) return value;
                            pushFollow(FOLLOW_source_in_compoundSource439);
                            next = source();

                            state._fsp--;
                            if (state.failed) return value;
                            if (state.backtracking == 0)
                            {

                                value.add(next);
                                assert next != null;

                            }

                        }
                        break;

                        default:
                            break loop12;
                    }
                } while (true);

                match(input,18,FOLLOW_18_in_compoundSource453); if (state.failed) return value;

            }

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return value;
    }
    // $ANTLR end "compoundSource"



    // $ANTLR start "text"
    // text : ( WS | WORD | NUMBER | PUNCT | COMMA );
    public final SourcesParser.text_return text() throws RecognitionException
    {
        text_return retval = new text_return();
        // LT(1) is captured before consuming, so start and stop both refer to the one token this
        // rule matches.
        retval.start = input.LT(1);

        try
        {
            // ( WS | WORD | NUMBER | PUNCT | COMMA )
            {
                // Accepts any single token from WS through PUNCT, which is exactly the set WS,
                // WORD, COMMA, NUMBER and PUNCT.
                if ( (input.LA(1) >= WS && input.LA(1) <= PUNCT) )
                {
                    input.consume();
                    // After a successful match, error recovery mode is cleared so that later
                    // syntax errors are reported again, and a failure flag from an earlier branch
                    // is cleared.
                    state.errorRecovery = false;
                    state.failed = false;
                }
                else
                {
                    if (state.backtracking>0) {state.failed=true; return retval;}
                    MismatchedSetException mse = new MismatchedSetException(null,input);
                    throw mse;
                }


            }

            // LT(-1) is the token just consumed, giving callers a start/stop span that covers
            // exactly one token.
            retval.stop = input.LT(-1);

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "text"



    // $ANTLR start "texts"
    // texts : ( ( text )=>text | text texts );
    public final SourcesParser.texts_return texts() throws RecognitionException
    {
        texts_return retval = new texts_return();
        // start is fixed at the first token, and stop is set after any recursive calls, so the
        // span covers the whole run of text tokens.
        retval.start = input.LT(1);

        try
        {
            int alt13 = 2;
            int LA13_0 = input.LA(1);

            if ( ((LA13_0 >= WS && LA13_0 <= PUNCT)) )
            {
                // A second token of EOF, ']' or '*' ends the run after one token; another
                // non-comma text token means the run continues by recursion.
                switch ( input.LA(2) )
                {
                    case EOF:
                    case 13:
                    case 15:
                    {
                        alt13 = 1;
                    }
                    break;
                    case WS:
                    case WORD:
                    case NUMBER:
                    case PUNCT:
                    {
                        alt13 = 2;
                    }
                    break;
                    // A COMMA in second place is resolved with a third token: if ']', '*' or EOF
                    // follows, the comma is taken into the run, so a separator `,` before '*'
                    // becomes ",". If text follows, the speculative check decides.
                    case COMMA:
                    {
                        switch ( input.LA(3) )
                        {
                            case EOF:
                            case 13:
                            case 15:
                            {
                                alt13 = 2;
                            }
                            break;
                            case WS:
                            case WORD:
                            case COMMA:
                            case NUMBER:
                            case PUNCT:
                            {
                                input.LA(4);

                                // LA(1) is already known to be a text token here, so the
                                // speculative text() always succeeds and alternative 1 is taken:
                                // in `a,b` the run ends after "a", and the caller consumes the
                                // comma as a separator.
                                if ( (synpred21_Sources()) )
                                {
                                    alt13 = 1;
                                }
                                else
                                {
                                    alt13 = 2;
                                }
                            }
                            break;
                            default:
                                if (state.backtracking>0) {state.failed=true; return retval;}
                                NoViableAltException nvae =
                                        new NoViableAltException("", 13, 2, input);

                                throw nvae;

                        }

                    }
                    break;
                    // Any other token after the first, such as ';' or '"', leaves no viable
                    // choice, so a run of text must end at ']', '*' or EOF.
                    default:
                        if (state.backtracking>0) {state.failed=true; return retval;}
                        NoViableAltException nvae =
                                new NoViableAltException("", 13, 1, input);

                        throw nvae;

                }
            }
            else
            {
                if (state.backtracking>0) {state.failed=true; return retval;}
                NoViableAltException nvae =
                        new NoViableAltException("", 13, 0, input);

                throw nvae;

            }

            switch (alt13)
            {
                case 1:
                    // ( text )=>text
                {
                    pushFollow(FOLLOW_text_in_texts486);
                    text();

                    state._fsp--;
                    if (state.failed) return retval;

                }
                break;
                case 2:
                    // text texts
                {
                    pushFollow(FOLLOW_text_in_texts491);
                    text();

                    state._fsp--;
                    if (state.failed) return retval;
                    pushFollow(FOLLOW_texts_in_texts493);
                    // The recursion consumes one token per level, so a long run of text tokens
                    // nests calls equally deep.
                    texts();

                    state._fsp--;
                    if (state.failed) return retval;

                }
                break;

            }

            // Set after the recursive branch as well, so the outermost call's stop token is the
            // last token of the entire run.
            retval.stop = input.LT(-1);

        }
        catch (RecognitionException re)
        {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "texts"



    // $ANTLR start synpred9_Sources
    public final void synpred9_Sources_fragment() throws RecognitionException
    {
        // altSource
        {
            // Runs only inside synpred9_Sources with backtracking raised, so the nested rules
            // report failure through state.failed and build nothing.
            pushFollow(FOLLOW_altSource_in_synpred9_Sources151);
            altSource();

            state._fsp--;
            if (state.failed) return;

        }
    }
    // $ANTLR end synpred9_Sources



    // $ANTLR start synpred21_Sources
    public final void synpred21_Sources_fragment() throws RecognitionException
    {
        // text
        {
            // Runs only inside synpred21_Sources, where matching one text token needs no actions
            // and leaves the result in state.failed.
            pushFollow(FOLLOW_text_in_synpred21_Sources486);
            text();

            state._fsp--;
            if (state.failed) return;

        }
    }
    // $ANTLR end synpred21_Sources

    // $ANTLR start synpred9_Sources
    public final boolean synpred9_Sources()
    {
        // Raising the backtracking depth turns off every guarded action and makes mismatches set
        // the failed flag; because it is a counter, speculation nested inside speculation works
        // too.
        state.backtracking++;
        // mark records the position so rewind can return the stream to it whether the speculative
        // parse succeeded or not, leaving the real parse to start from the same token.
        int start = input.mark();
        try
        {
            synpred9_Sources_fragment(); // can never throw exception
        }
        catch (RecognitionException re)
        {
            System.err.println("impossible: "+re);
        }
        // Success is read before the flag is reset, and the flag is then cleared so the caller's
        // parse continues unaffected by the speculative failure.
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    // $ANTLR end synpred9_Sources

    // $ANTLR start synpred21_Sources
    public final boolean synpred21_Sources()
    {
        // Same mark, try, rewind sequence as synpred9_Sources, used by texts() to decide whether a
        // comma belongs to the text or separates entries.
        state.backtracking++;
        int start = input.mark();
        try
        {
            synpred21_Sources_fragment(); // can never throw exception
        }
        catch (RecognitionException re)
        {
            System.err.println("impossible: "+re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed=false;
        return success;
    }
    // $ANTLR end synpred21_Sources


 

    public static final BitSet FOLLOW_WS_in_sourceDefs45 = new BitSet(new long[]{0x0000000000000020L});
    /**
     * Each FOLLOW_ set is a bitmask indexed by token type, listing the tokens that may come after
     * the named element at that point; pushFollow and match hand these to the runtime's recovery,
     * so they have to change together with the rule methods.
     */
    public static final BitSet FOLLOW_sourceDef_in_sourceDefs49 = new BitSet(new long[]{0x0000000000000032L});
    public static final BitSet FOLLOW_WS_in_sourceDefs51 = new BitSet(new long[]{0x0000000000000022L});
    public static final BitSet FOLLOW_WORD_in_sourceDef62 = new BitSet(new long[]{0x0000000000000210L});
    public static final BitSet FOLLOW_WS_in_sourceDef64 = new BitSet(new long[]{0x0000000000000200L});
    public static final BitSet FOLLOW_9_in_sourceDef67 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_WS_in_sourceDef69 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_sourceDef72 = new BitSet(new long[]{0x0000000000000410L});
    public static final BitSet FOLLOW_WS_in_sourceDef74 = new BitSet(new long[]{0x0000000000000400L});
    public static final BitSet FOLLOW_10_in_sourceDef77 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_patternSource_in_source108 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_nonPatternSource_in_source118 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_wordSource_in_nonPatternSource141 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_altSource_in_nonPatternSource151 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_refSource_in_nonPatternSource161 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_repeatSource_in_nonPatternSource171 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_compoundSource_in_nonPatternSource181 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_11_in_patternSource204 = new BitSet(new long[]{0x000000000001D9F0L});
    public static final BitSet FOLLOW_text_in_patternSource208 = new BitSet(new long[]{0x000000000001D9F0L});
    public static final BitSet FOLLOW_nonPatternSource_in_patternSource223 = new BitSet(new long[]{0x000000000001D9F0L});
    public static final BitSet FOLLOW_11_in_patternSource229 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_12_in_wordSource250 = new BitSet(new long[]{0x00000000000001F0L});
    public static final BitSet FOLLOW_texts_in_wordSource254 = new BitSet(new long[]{0x0000000000002040L});
    public static final BitSet FOLLOW_COMMA_in_wordSource267 = new BitSet(new long[]{0x00000000000001F0L});
    public static final BitSet FOLLOW_texts_in_wordSource271 = new BitSet(new long[]{0x0000000000002040L});
    public static final BitSet FOLLOW_13_in_wordSource285 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_14_in_refSource301 = new BitSet(new long[]{0x0000000000000020L});
    public static final BitSet FOLLOW_WORD_in_refSource303 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_15_in_repeatSource321 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_repeatSource323 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_repeatSource325 = new BitSet(new long[]{0x00000000000001F0L});
    public static final BitSet FOLLOW_texts_in_repeatSource329 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_repeatSource331 = new BitSet(new long[]{0x0000000000000080L});
    public static final BitSet FOLLOW_NUMBER_in_repeatSource335 = new BitSet(new long[]{0x0000000000008000L});
    public static final BitSet FOLLOW_15_in_repeatSource337 = new BitSet(new long[]{0x0000000000000080L});
    public static final BitSet FOLLOW_NUMBER_in_repeatSource341 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_16_in_altSource367 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_altSource371 = new BitSet(new long[]{0x0000000000060000L});
    public static final BitSet FOLLOW_17_in_altSource384 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_altSource388 = new BitSet(new long[]{0x0000000000060000L});
    public static final BitSet FOLLOW_18_in_altSource402 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_16_in_compoundSource418 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_compoundSource422 = new BitSet(new long[]{0x0000000000040040L});
    public static final BitSet FOLLOW_COMMA_in_compoundSource435 = new BitSet(new long[]{0x000000000001D810L});
    public static final BitSet FOLLOW_source_in_compoundSource439 = new BitSet(new long[]{0x0000000000040040L});
    public static final BitSet FOLLOW_18_in_compoundSource453 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_text461 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_text_in_texts486 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_text_in_texts491 = new BitSet(new long[]{0x00000000000001F0L});
    public static final BitSet FOLLOW_texts_in_texts493 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * These two sets are pushed only during speculative parses inside the synpred fragments.
     */
    public static final BitSet FOLLOW_altSource_in_synpred9_Sources151 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_text_in_synpred21_Sources486 = new BitSet(new long[]{0x0000000000000002L});

}
