package org.altarix.android.buzzphrase;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 * Splits source definitions into the tokens that SourcesParser reads: runs of white space, words
 * (a letter, then letters and digits), commas, numbers, the literals = ; " [ ] @ * ( | ) and any
 * other character as a single PUNCT.
 */
public class SourcesLexer extends Lexer
{
    /**
     * The literals in the order of their token types, SourcesParser.T__9 to T__18.
     */
    private static final String LITERALS = "=;\"[]@*(|)";

    public SourcesLexer(CharStream input)
    {
        super(input, new RecognizerSharedState());
    }

    public String getGrammarFileName() { return "Sources.g"; }

    private static boolean isSpace(int c)
    {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    public void mTokens() throws RecognitionException
    {
        int c = input.LA(1);
        input.consume();
        if ( isSpace(c) )
        {
            while ( isSpace(input.LA(1)) ) input.consume();
            state.type = SourcesParser.WS;
        }
        else if ( Character.isLetter(c) )
        {
            while ( Character.isLetterOrDigit(input.LA(1)) ) input.consume();
            state.type = SourcesParser.WORD;
        }
        else if ( Character.isDigit(c) )
        {
            while ( Character.isDigit(input.LA(1)) ) input.consume();
            state.type = SourcesParser.NUMBER;
        }
        else if ( c == ',' )
        {
            state.type = SourcesParser.COMMA;
        }
        else
        {
            int literal = LITERALS.indexOf(c);
            state.type = literal >= 0 ? SourcesParser.T__9 + literal : SourcesParser.PUNCT;
        }
    }
}
