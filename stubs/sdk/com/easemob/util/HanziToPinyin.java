// Stand-in for the Easemob chat SDK (served by no registry): splits a name into tokens and spells Chinese
// characters in Latin letters (through the platform's ICU transliterator), for contact-list headers.
package com.easemob.util;

import java.util.ArrayList;

public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private HanziToPinyin() {
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    /** One token per run of ASCII characters and one per other character. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 128) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String source = String.valueOf(c);
            String spelled = spell(source);
            if (spelled != null && spelled.length() > 0) {
                tokens.add(new Token(Token.PINYIN, source, spelled));
            } else {
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    private static String spell(String source) {
        try {
            // Unlike the SDK's class, which spells from a built-in table, this stub uses
            // android.icu; where the platform lacks it, the catch gives null and each Chinese
            // character becomes an UNKNOWN token.
            String result = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII")
                    .transliterate(source).trim().toUpperCase();
            return result.equals(source) ? null : result;
        } catch (Throwable e) {
            return null;
        }
    }
}
