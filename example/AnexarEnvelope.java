/*
 * Exemplo: anexa um envelope ReceitaNet ao final de um arquivo e mostra o envelope anexado.
 * Uso: java -cp target/classes example/AnexarEnvelope.java ARQUIVO NOME CPF
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import serpro.receitanet.envelope.Envelope;
import serpro.receitanet.envelope.GeradorEnvelope;
import serpro.receitanet.envelope.Misc;

public class AnexarEnvelope {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Uso: AnexarEnvelope ARQUIVO NOME CPF");
            System.exit(2);
        }
        File arquivo = new File(args[0]);
        // O hash cobre apenas o conte\u00fado do arquivo, sem um envelope anterior.
        Envelope.removerEnvelope(arquivo);
        byte[] md5 = Misc.calcularHash("MD5", Files.readAllBytes(arquivo.toPath()));

        GeradorEnvelope gerador = new GeradorEnvelope();
        gerador.setSistema("Exemplo");
        gerador.setCodigoTipoArquivo(1);
        gerador.setVersaoPGD(1);
        gerador.setUF("DF");
        gerador.setHashArquivo(md5);
        gerador.setNome(args[1]);
        gerador.setNI(args[2], "CPF");
        gerador.setAreaReservada(new byte[0]);
        gerador.setControleRFB(0);
        gerador.anexarEnvelope(arquivo);

        System.out.println(new String(gerador.gerarEnvelope(), StandardCharsets.ISO_8859_1));
    }
}
