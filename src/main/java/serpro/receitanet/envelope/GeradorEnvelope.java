/*
 * Builds a text envelope in a small XML layout describing a declaration file and appends it to
 * that file. Callers fill fields through the setters: a later call overwrites an earlier one,
 * while addAssinatura and addExtra accumulate, and most free text passes through tratarString for
 * escaping. gerarEnvelope first asks foramDadosObrigatoriosInformados whether every required field
 * is set. It then writes one element per field in a fixed order, hashes the text with MD5 and
 * inserts the Base64 of that hash as the root's id attribute. anexarEnvelope calls
 * Envelope.removerEnvelope on the file and appends the new envelope.
 */
package serpro.receitanet.envelope;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Classe para a gera\u00e7\u00e3o de envelopes para o padr\u00e3o de assinaturas
 * usado na ReceitaNet. Aceita as informa\u00e7\u00e3o relativas ao envelope como
 * par\u00e2metros e gera os dados referentes.
 * <p>
 * Caso seja necess\u00e1rio incluir outros dados no envelope, a sintaxe
 * ext_[identifica\u00e7\u00e3o] est\u00e1 reservada para esta funcionalidade.
 * Os dados extras devem ser passados utilizando o m\u00e9todo
 * addExtra();
 * <p>
 * Os nomes das opera\u00e7\u00e3o de inser\u00e7\u00e3o de dados no objeto
 * GeradorEnvelope seguem o padr\u00e3o setXXX. Apenas os m\u00e9todos addExtra() e
 * addAssinatura() aceitam m\u00faltiplas chamadas - se algum outro m\u00e9todo for
 * chamado mais de uma vez, o \u00faltimo valor ser\u00e1 utilizado.
 * <p>
 * Para a gera\u00e7\u00e3o de um envelope para um arquivo, chame o m\u00e9todo
 * {@link #anexarEnvelope(File)}.
 * 
 */
public class GeradorEnvelope {

    /**
     * Indica\u00e7\u00e3o de que um dado num\u00e9rico n\u00e3o foi informado.
     */
    private static final int DADO_NAO_INFORMADO = -9999999;

    /**
     * Indica\u00e7\u00e3o de que esta vers\u00e3o de PGD \u00e9 destinada ao
     * desenvolvimento (ou seja, n\u00e3o pode ser enviada para o Fisco).
     */
    private boolean _versaoDesenvolvimento;

    /**
     * Indica\u00e7\u00e3o de que o arquivo une informa\u00e7\u00f5es suficientes
     * para gerar uma declara\u00e7\u00e3o/nota sem necessidade de valida\u00e7\u00e3o
     * fora das assinaturas digitais do envelope.
     */
    private boolean _certificavel;

    /**
     * C\u00f3digo indicando o tipo de retificadora da declara\u00e7\u00e3o.
     */
    private int _tipoRetificadora;

    /**
     * Identificador do sistema que gerou/anexou este envelope.
     */
    private String _sistema;

    /**
     * C\u00f3digo ReceitaNet indicando o tipo de arquivo.
     */
    private int _formulario = DADO_NAO_INFORMADO;

    /**
     * Exerc\u00edcio do PGD que gerou este arquivo.
     */
    private String _exercicioPGD;

    /**
     * Exerc\u00edcio dos dados informados.
     */
    private String _exercicioArquivo;

    /**
     * Valor com o controle ReceitaNet.
     */
    private long _controleRFB;
    /**
     * Records that setControleRFB ran; a sentinel cannot serve here because every value from 0 to
     * 0xFFFFFFFF, including the default 0, is valid.
     */
    private boolean _fControleRFB = false;

    /**
     * Indicador de se a transmiss\u00e3o deste arquivo est\u00e1 pendente.
     */
    private String _criterioUploadPendente;

    /**
     * Vers\u00e3o do PGD que criou o arquivo.
     */
    private int _versaoPGD = DADO_NAO_INFORMADO;

    /**
     * Sigla da Unidade Federativa do destinat\u00e1rio da declara\u00e7\u00e3o.
     */
    private String _uf;

    /**
     * Hash MD5 do arquivo ao qual o envelope foi anexado.
     */
    private String _hashArquivo;

    /**
     * Exerc\u00edcio correspondente \u00e0 informa\u00e7\u00e3o deste envelope.
     */
    private int _anoComp = 0;

    /**
     * Per\u00edodo correspondente \u00e0 informa\u00e7\u00e3o deste envelope.
     */
    private int _periodoComp = 0;

    /**
     * Nome do contribuinte para quem esta declara\u00e7\u00e3o se destina.
     */
    private String _nome;

    /**
     * Nome da empresa do contribuinte informado, se houver.
     */
    private String _label;

    /**
     * NI (CPF, CNPJ ou n\u00famero de RF) do contribuinte para quem esta
     * declara\u00e7\u00e3o se destina.
     */
    private String _ni;

    /**
     * Tipo do NI informado (representa\u00e7\u00e3o num\u00e9rica conforme o
     * padr\u00e3o da ReceitaNet).
     */
    private int _tipoNI = DADO_NAO_INFORMADO;

    /**
     * \u00c1rea reservada do envelope.
     */
    private byte[] _area;

    /**
     * Comprimento dos bytes assinados.
     */
    private long _tamanhoAssinado;

    /**
     * Coment\u00e1rio para as assinaturas digitais.
     */
    private String _comentarioAssinatura;

    /**
     * Lista de assinaturas do envelope (elementos do tipo
     * AssinaturaEnvelope).
     */
    private List<AssinaturaEnvelope> _assinaturas;

    /**
     * Map com tags extras e respectivos valores.
     */
    private Map<String, String> _extras;

    public GeradorEnvelope() {
        // Both collections start empty, so gerarEnvelope can test their sizes and skip the
        // assinaturas block and the ext_ elements without null checks.
        _assinaturas = new ArrayList<AssinaturaEnvelope>();
        _extras = new HashMap<String, String>();
    }

    /**
     * Retorna a vers\u00e3o atual do formato do envelope.
     * 
     * @return vers\u00e3o do formato do envelope
     */
    public int getVersaoEnvelope() {
        // Matches the versao attribute value 1 that gerarEnvelope writes on the root element.
        return 1;
    }

    /**
     * Cria o conte\u00fado do envelope em formato texto.
     * 
     * @return bytes texto XML do envelope
     * @throws ExcecaoEnvelope
     */
    public byte[] gerarEnvelope() throws ExcecaoEnvelope {
        // The check runs before any text is built, so an incomplete object throws
        // IllegalStateException, not ExcecaoEnvelope; the message names only the first missing
        // field, found by calling the check a second time.
        if (!foramDadosObrigatoriosInformados().equals("Ok")) {
            throw new IllegalStateException("Um ou mais dados obrigat\u00f3rios n\u00e3o foram informados (" 
                    + foramDadosObrigatoriosInformados() + ")."
                    + "Verifique se todos os m\u00e9todos obrigat\u00f3rios "
                    + "foram chamados e se os argumentos deles foram corretamente preenchidos.");
        }

        StringBuffer sb = new StringBuffer();
        // The root must begin with exactly these 12 characters, because the id attribute is later
        // inserted at offset 12.
        sb.append("<receitanet versao=\"1\">\n");

        // Boolean flags become empty marker elements and are left out entirely when false.
        if (_versaoDesenvolvimento) {
            sb.append("<desenvolvimento/>\n");
        }

        if (_certificavel) {
            sb.append("<certificavel/>\n");
        }

        // Numeric fields are always written; an unset retificadora, competencia year or period
        // appears as its default 0.
        sb.append("<retificadora valor=\"").append(_tipoRetificadora).append("\"/>\n");

        sb.append("<sistema valor=\"").append(_sistema).append("\"/>\n");

        // Required numbers were already checked against DADO_NAO_INFORMADO, so these never print
        // -9999999.
        sb.append("<formulario valor=\"").append(_formulario).append("\"/>\n");

        // Optional strings are written only when set; these two are appended as given, without
        // passing through tratarString.
        if (_exercicioPGD != null) {
            sb.append("<exercicio_pgd valor=\"").append(_exercicioPGD).append("\"/>\n");
        }

        if (_exercicioArquivo != null) {
            sb.append("<exercicio_arquivo valor=\"").append(_exercicioArquivo).append("\"/>\n");
        }

        sb.append("<versao_pgd valor=\"").append(_versaoPGD).append("\"/>\n");
        if (_criterioUploadPendente != null) {
            sb.append("<pend_upload valor=\"").append(_criterioUploadPendente).append("\"/>\n");
        }

        // Required strings cannot be null here, since _uf and _hashArquivo were checked by
        // foramDadosObrigatoriosInformados.
        sb.append("<uf valor=\"").append(_uf).append("\"/>\n");

        // The id element carries the Base64 form of the 16-byte MD5 given to setHashArquivo.
        sb.append("<id valor=\"").append(_hashArquivo).append("\"/>\n");

        // Printed as a decimal long within 0 to 4294967295, the range that setControleRFB
        // enforces.
        sb.append("<controle_rfb valor=\"").append(_controleRFB).append("\"/>\n");

        sb.append("<competencia periodo=\"").append(_periodoComp).append("\" ano=\"")
                .append(_anoComp).append("\"/>\n");

        // The label attribute is added only when a non-null label was given to setNome.
        sb.append("<nome valor=\"").append(_nome).append("\"");
        if (_label != null) {
            sb.append(" label=\"").append(_label).append("\"");
        }
        sb.append("/>\n");

        sb.append("<ni tipo=\"").append(_tipoNI).append("\" valor=\"").append(_ni).append("\"/>\n");

        // The reserved area is binary, so it is Base64-encoded rather than placed as text; an
        // empty array still yields the element tags.
        sb.append("<area_reservada>").append(Conversoes.base64StringFromBytes(_area))
                .append("</area_reservada>\n");

        // The signature block, and with it num_bytes_assinados, appears only when at least one
        // signature was added; setTamanhoAssinado alone writes nothing.
        if (_assinaturas.size() > 0) {
            sb.append("<assinaturas num_bytes_assinados=\"").append(_tamanhoAssinado).append("\">\n");
            Iterator<AssinaturaEnvelope> i = _assinaturas.iterator();
            while (i.hasNext()) {
                // The same comment text precedes every pkcs7 element, placed inside an XML comment
                // as given.
                if (_comentarioAssinatura != null) {
                    sb.append("<!--");
                    sb.append(_comentarioAssinatura);
                    sb.append("-->");
                }
                sb.append("<pkcs7>");
                // Each signature's bytes come from a fresh clone and are written as Base64, in the
                // order addAssinatura received them.
                sb.append(Conversoes.base64StringFromBytes(i.next().getConteudo()));
                sb.append("</pkcs7>\n");
            }
            sb.append("</assinaturas>\n");
        }

        if (_extras.size() > 0) {
            // Entries come out in HashMap iteration order, which is not the order of the addExtra
            // calls; a repeated key keeps only its last value.
            Iterator<Map.Entry<String, String>> i = _extras.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> e = i.next();
                String chave = e.getKey();
                String valor = e.getValue();
                sb.append("<ext_").append(chave).append(" valor=\"").append(valor).append("\"/>\n");
            }
        }

        sb.append("</receitanet>");

        byte[] envelopeXML;
        try {
            // The MD5 is computed over the envelope text before the id attribute exists, so the id
            // covers everything in the envelope except itself.
            envelopeXML = Conversoes.bytesFromString(sb.toString());
            // Misc.calcularHash is asked for MD5 by name; a NoSuchAlgorithmException is turned
            // into ExcecaoEnvelope below.
            byte[] md5 = Misc.calcularHash("MD5", envelopeXML);
            String hashEnvelope = Conversoes.base64StringFromBytes(md5);

            // insere o atributo id logo após "<receitanet "
            sb.insert(12, "id=\"" + hashEnvelope + "\" ");
            // Offset 12 is the length of the opening angle bracket, the 10 letters of receitanet
            // and a space, so id lands before versao; the bytes are then rebuilt from the edited
            // text.
            envelopeXML = Conversoes.bytesFromString(sb.toString());

            return envelopeXML;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // anexarEnvelope catches this type to write back the bytes it kept from
            // Envelope.removerEnvelope.
            throw new ExcecaoEnvelope("Algoritmo MD5 não disponível.");
        }
    }

    /**
     * Anexa ao arquivo dado o envelope com os dados passados para este objeto.
     * Caso j\u00e1 haja um envelope pr\u00e9-existente, este ser\u00e1
     * substitu\u00eddo.
     * 
     * @param arquivo arquivo ao qual anexar o envelope.
     * @throws ExcecaoEnvelope
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void anexarEnvelope(File arquivo) throws FileNotFoundException, IOException,
            ExcecaoEnvelope {
        // Checks run before any change to the file: a null argument, a missing path and a
        // directory are each rejected with their own exception.
        if (arquivo == null) {
            throw new IllegalArgumentException(
                    "A indica\u00e7\u00e3o de um arquivo \u00e9 obrigat\u00f3ria para a " +
                    "anexa\u00e7\u00e3o de um envelope Receitanet.");
        }
        if (!arquivo.exists()) {
            throw new FileNotFoundException("O arquivo " + arquivo.getAbsolutePath()
                    + " n\u00e3o foi encontrado.");
        }
        if (!arquivo.isFile()) {
            throw new IllegalArgumentException("O caminho " + arquivo.getAbsolutePath()
                    + " n\u00e3o indica um arquivo.");
        }

        // Envelope.removerEnvelope is called before the stream opens, and its returned bytes are
        // kept so they can be written instead if a new envelope cannot be produced.
        byte[] envelope = Envelope.removerEnvelope(arquivo);
        // The true flag opens the file in append mode, so the envelope lands after the file's
        // current last byte.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(arquivo, true));
        try {
            // ExcecaoEnvelope triggers the fallback write; an IllegalStateException from missing
            // required data also writes the previous envelope back before it passes through.
            out.write(this.gerarEnvelope());
        } catch (ExcecaoEnvelope e) {
            // em caso de erro no envelope gerado, mant\u00e9m o envelope
            // anterior.
            out.write(envelope);
        } catch (IllegalStateException e) {
            out.write(envelope);
            throw e;
        } finally {
            // Closing flushes the buffered bytes into the file; it runs on success, after the
            // fallback write and when an exception escapes.
            out.close();
        }
    }

    /**
     * Define um coment\u00e1rio para as assinaturas digitais que venham a ser
     * adicionadas a este envelope. Valor ser\u00e1 ignorado se null.
     * 
     * @param comentario
     */
    public void setComentarioAssinatura(String comentario) {
        _comentarioAssinatura = comentario;
    }

    /**
     * Define se o arquivo corresponde \u00e0 vers\u00e3o de desenvolvimento de
     * PGDs (isto \u00e9, n\u00e3o pode ser aceito pelo receptor).
     * 
     * @param versaoDesenvolvimento true para vers\u00e3o de desenvolvimento
     */
    public void setDesenvolvimento(boolean versaoDesenvolvimento) {
        _versaoDesenvolvimento = versaoDesenvolvimento;
    }

    /**
     * Define o bit que indica se o arquivo une informa\u00e7\u00f5es suficientes
     * para gerar uma declara\u00e7\u00e3o/nota sem necessidade de valida\u00e7\u00e3o
     * fora das assinaturas digitais do envelope.
     * 
     * @param certificavel
     */
    public void setCertificavel(boolean certificavel) {
        _certificavel = certificavel;
    }

    /**
     * Define o c\u00f3digo do tipo de retificadora da declara\u00e7\u00e3o.
     * 
     * @param tipoRetificadora
     */
    public void setRetificadora(int tipoRetificadora) {
        _tipoRetificadora = tipoRetificadora;
    }

    /**
     * Define o identificador do PGD ou Mobile que gerou este arquivo ou, em
     * caso de altera\u00e7\u00e3o, anexou o envelope. Par\u00e2metro \u00e9
     * obrigat\u00f3rio.
     * 
     * @param sistema identificador do sistema
     */
    public void setSistema(String sistema) {
        // Escaped through tratarString, so an ampersand, less-than sign or double quote cannot
        // break the attribute value.
        _sistema = tratarString(sistema);
    }

    /**
     * Define o c\u00f3digo ReceitaNet deste arquivo. Par\u00e2metro \u00e9
     * obrigat\u00f3rio.
     * 
     * @param codigo c\u00f3digo ReceitaNet do tipo de arquivo
     */
    public void setCodigoTipoArquivo(int codigo) {
        // No range check is made; any int is written as the formulario value.
        _formulario = codigo;
    }

    /**
     * Define o exerc\u00edcio do PGD que gerou este arquivo.
     * Par\u00e2metro \u00e9 opcional.
     * 
     * @param exercicio exerc\u00edcio do PGD
     */
    public void setExercicioPGD(String exercicio) {
        _exercicioPGD = exercicio;
    }

    /**
     * Define o exerc\u00edcio das informa\u00e7\u00f5es deste arquivo. Par\u00e2metro
     * \u00e9 opcional.
     * 
     * @param exercicio exerc\u00edcio das informa\u00e7\u00f5es
     */
    public void setExercicioArquivo(String exercicio) {
        _exercicioArquivo = exercicio;
    }

    /**
     * Define o valor de indica\u00e7\u00e3o da transmiss\u00e3o do arquivo.
     * Caso seja informado, indica que a transmiss\u00e3o do arquivo est\u00e1 pendente
     * e mostra o crit\u00e9rio utilizado.
     * 
     * @param criterio crit\u00e9rio utilizado
     */
    public void setPendenciaUpload(String criterio) {
        _criterioUploadPendente = tratarString(criterio);
    }

    /**
     * Define a vers\u00e3o de estrutura do arquivo. Par\u00e2metro \u00e9
     * obrigat\u00f3rio.
     * 
     * @param versao vers\u00e3o n\u00e3o-negativa
     */
    public void setVersaoPGD(int versao) {
        // Rejecting negatives also keeps the sentinel DADO_NAO_INFORMADO from being stored as a
        // real version.
        if (versao < 0) {
            throw new IllegalArgumentException();
        }
        _versaoPGD = versao;
    }

    /**
     * Define a UF de destino da transmiss\u00e3o. Par\u00e2metro \u00e9
     * obrigat\u00f3rio.
     * 
     * @param uf sigla da UF
     */
    public void setUF(String uf) {
        _uf = tratarString(uf);
    }

    /**
     * Define o identificador do arquivo (hash MD5) ao qual o envelope est\u00e1
     * associado. Par\u00e2metro \u00e9 obrigat\u00f3rio.
     * 
     * @param md5 hash MD5 de 16 bytes
     */
    public void setHashArquivo(byte[] md5) {
        // The clone is taken before the length check, so a null array fails on clone with
        // NullPointerException; only exactly 16 bytes are accepted.
        md5 = md5.clone();
        if (md5.length != 16) {
            throw new IllegalArgumentException();
        }
        _hashArquivo = Conversoes.base64StringFromBytes(md5);
    }

    /**
     * Indica o per\u00edodo a que corresponde os dados informados neste
     * arquivo. Ambos os par\u00e2metros s\u00e3o opcionais.
     * 
     * @param ano ano da compet\u00eancia
     * @param periodo per\u00edodo no ano do PGD que fornece o arquivo.
     */
    public void setCompetencia(int ano, int periodo) {
        // Not required: competencia defaults to 0 for both year and period and is always written.
        _anoComp = ano;
        _periodoComp = periodo;
    }

    /**
     * Define o identificador da declara\u00e7\u00e3o gerado pelo FISCO durante a
     * transmiss\u00e3o. Par\u00e2metro \u00e9 obrigat\u00f3rio.
     * 
     * @param controle valor entre 0 e 0xFFFFFFFF
     */
    public void setControleRFB(long controle) {
        // Accepts the unsigned 32-bit range 0 to 4294967295; for example, both 0x100000000 and -1
        // throw.
        if (controle > 0xFFFFFFFFL || controle < 0) {
            throw new IllegalArgumentException("Valor de controleRFB inv\u00e1lido.");
        }
        _controleRFB = controle;
        // Marks the value as set; foramDadosObrigatoriosInformados checks this flag instead of the
        // number itself.
        _fControleRFB = true;
    }

    /**
     * Define o nome do respons\u00e1vel pela declara\u00e7\u00e3o ou, no caso de
     * uma PJ, da empresa informada.
     * 
     * @param nome nome do respons\u00e1vel
     * @param label r\u00f3tulo opcional do nome
     */
    public void setNome(String nome, String label) {
        _nome = tratarString(nome);
        // A null label stays null after tratarString, which makes gerarEnvelope leave out the
        // label attribute.
        _label = tratarString(label);
    }

    /**
     * Define o nome do respons\u00e1vel pela declara\u00e7\u00e3o ou, no caso de
     * uma PJ, da empresa informada. Chama setNome(nome, null).
     * 
     * @param nome
     */
    public void setNome(String nome) {
        setNome(nome, null);
    }

    /**
     * Define o NI do respons\u00e1vel pelo PGD que criou o arquivo ou, no caso
     * de uma PJ, da empresa informada.
     * 
     * @param ni n\u00famero de identifica\u00e7\u00e3o
     * @param tipo c\u00f3digo de tipo do NI.
     */
    public void setNI(String ni, int tipo) {
        _ni = tratarString(ni);
        _tipoNI = tipo;
    }

    /**
     * Define o NI do respons\u00e1vel pelo PGD que criou o arquivo ou, no caso
     * de uma PJ, da empresa informada.
     * 
     * @param ni n\u00famero de identifica\u00e7\u00e3o
     * @param tipo String identificando o tipo do NI (CPF, CNPJ ou NIRF).
     */
    public void setNI(String ni, String tipo) {
        // Names are matched ignoring case, so cpf and Cpf give type 1, CNPJ gives 2 and NIRF gives
        // 3; a null tipo fails with NullPointerException, and any other name throws
        // IllegalArgumentException.
        if (tipo.equalsIgnoreCase("CPF")) {
            setNI(ni, 1);
        } else if (tipo.equalsIgnoreCase("CNPJ")) {
            setNI(ni, 2);
        } else if (tipo.equalsIgnoreCase("NIRF")) {
            setNI(ni, 3);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Define a \u00e1rea reservada do envelope.
     * 
     * @param area
     */
    public void setAreaReservada(byte[] area) {
        // A copy is stored, so later changes to the caller's array do not alter the envelope; a
        // null array fails at clone.
        _area = area.clone();
    }

    /**
     * Inclui no envelope uma nova assinatura digital na lista.
     * 
     * @param assinatura bytes da assinatura em formato PKCS7 (.p7s)
     */
    public void addAssinatura(byte[] assinatura) {
        // AssinaturaEnvelope.criar copies the bytes, and the list order fixes the order of the
        // pkcs7 elements.
        _assinaturas.add(AssinaturaEnvelope.criar(assinatura));
    }

    /**
     * Define o tamanho em bytes do arquivo que \u00e9 assinado, para as
     * assinaturas digitais contidas no mesmo arquivo.
     * 
     * @param tamanho tamanho em bytes do arquivo assinado e n\u00e3o-negativo.
     */
    public void setTamanhoAssinado(long tamanho) {
        // Only negatives are rejected; 0 is accepted and written as num_bytes_assinados when
        // signatures exist.
        if (tamanho < 0) {
            throw new IllegalArgumentException();
        }
        _tamanhoAssinado = tamanho;
    }

    /**
     * Inclui no envelope um campo com formato texto normal (n\u00e3o ser\u00e1
     * efetuado encoding com base64).
     * 
     * @param chave nome da tag, que ser\u00e1 prefixado com "ext_".
     * @param valor valor desejado.
     */
    public void addExtra(String chave, String valor) {
        // Both key and value are escaped; the key becomes part of an element name after ext_, and
        // put replaces any earlier value for the same escaped key.
        _extras.put(tratarString(chave), tratarString(valor));
    }

    private static String tratarString(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first, because doing it last would turn the entities made by
        // the next two lines into &amp;lt; and &amp;quot;. For example, a<b becomes a&lt;b.
        s = s.replaceAll("&", "&amp;");
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll("\"", "&quot;");
        return s;
    }

    /**
     * Indica qual dado obrigat\u00f3rio n\u00e3o foi informado para gerar este
     * envelope.
     * 
     * @return texto indicando o primeiro campo obrigat\u00f3rio ainda vazio ou
     *         "Ok" caso todos os dados obrigat\u00f3rios tenham sido
     *         informados.
     */
    private String foramDadosObrigatoriosInformados() {
        // Fields are tested in a fixed order, and the first unset one is named; Ok is returned
        // only when all ten checks pass. Strings count as unset only when null, numbers only when
        // equal to DADO_NAO_INFORMADO, and the control value only by its flag.
        if (_sistema == null) {
            return "identificador de sistema";
        } else if (_formulario == DADO_NAO_INFORMADO) {
            return "c\u00f3digo receitanet";
        } else if (_versaoPGD == DADO_NAO_INFORMADO) {
            return "vers\u00e3o do PGD";
        } else if (_uf == null) {
            return "UF";
        } else if (_hashArquivo == null) {
            return "hash do arquivo";
        } else if (_nome == null) {
            return "nome";
        } else if (_ni == null) {
            return "NI";
        } else if (_tipoNI == DADO_NAO_INFORMADO) {
            return "tipo do NI";
        } else if (_area == null) {
            return "\u00e1rea reservada";
        } else if (!_fControleRFB) {
            return "controle RFB";
        }

        return "Ok";
    }
}
