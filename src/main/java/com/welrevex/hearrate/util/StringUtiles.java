/*
 * For each of the first 35 positions, replaces every occurrence of one source character with the
 * target character at that position, applying each replacement in turn.
 */
package com.welrevex.hearrate.util;

public class StringUtiles {
    public static String reemplazaCaracteresEspeciales(String s) {
        String textoFormateado=s;
        for (int i=0; i< 35; i++) {
            textoFormateado=textoFormateado.replace("??????????????u???????????????????~".charAt(i),
                    "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC  ".charAt(i));
        }
        return  textoFormateado;
    }
}
