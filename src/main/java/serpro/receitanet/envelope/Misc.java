package serpro.receitanet.envelope;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Opera\u00e7\u00f5es auxiliares diversas.
 * 
 */
public class Misc {

    /**
     * Calcula o hash de um vetor de bytes.
     * 
     * @param algoritmo nome do algoritmo (por exemplo "MD5")
     * @param dados bytes a serem resumidos
     * @return hash dos dados
     * @throws NoSuchAlgorithmException se o algoritmo n\u00e3o estiver dispon\u00edvel
     */
    public static byte[] calcularHash(String algoritmo, byte[] dados) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algoritmo).digest(dados);
    }
}
