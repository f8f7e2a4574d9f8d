/*
 * Converts between dates and fixed-pattern text, byte arrays and ISO-8859-1 strings, big-endian
 * longs, hexadecimal and Base64. Text conversions go through extrairString and bytesFromString, so
 * most methods here are thin compositions. The Base64 helpers encode with Base64 and then turn its
 * output into ISO-8859-1 bytes or text, and decoding reverses that path. The date helpers share
 * three static SimpleDateFormat instances, which use the JVM's default locale and time zone, and
 * each call works on a clone of the shared one.
 */
package serpro.receitanet.envelope;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Diversas operações auxiliares para conversões entre bytes, String, Date,
 * Base64 e hexadecimal.
 * 
 */
class Conversoes {

  /**
   * Formatador de data padrão XSD ("yyyy-MM-dd").
   */
  private static SimpleDateFormat _xsdDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Formatador de data padrão XSD combinada com hora ("yyyy-MM-ddTHH:mm:ss").
   */
  private static SimpleDateFormat _xsdDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  /**
   * Formatador de data para uso geral ("yyyy-MM-dd HH:mm:ss").
   */
  private static SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Converte uma data para string no formato xsd:date ("yyyy-MM-dd").
   * 
   * @param data data a ser convertida
   * @return representação xsd:date da data informada
   */
  public static String dateToXsdDate(Date data) {
    // SimpleDateFormat keeps mutable parsing state and is not thread-safe, so each call formats
    // with its own clone instead of the shared static instance; the other date methods below do
    // the same. A null date makes format throw.
    return ((DateFormat) _xsdDateFormatter.clone()).format(data);
  }

  /**
   * Converte uma data para string no formato xsd:dateTime ("yyyy-MM-dd'T'HH:mm:ss").
   * 
   * @param data data a ser convertida
   * @return representação xsd:dateTime da data informada
   */
  public static String dateToXsdDateTime(Date data) {
    return ((DateFormat) _xsdDateTimeFormatter.clone()).format(data);
  }

  /**
   * Converte uma data para uma string no formato padrão geral.
   * 
   * @param data Date
   * @return string no formato "yyyy-MM-dd HH:mm:ss"
   */
  public static String dateToString(Date data) {
    return ((DateFormat) _dateFormatter.clone()).format(data);
  }

  /**
   * Converte uma string em um Date. O formato utilizado é exatamente o mesmo
   * utilizado pelo método dateToString: "yyyy-MM-dd HH:mm:ss".
   * 
   * @param data String representativa da data no formato "yyyy-MM-dd 
   * HH:mm:ss".
   * @return Date correspondente
   * @throws ParseException
   */
  public static Date stringToDate(String data) throws ParseException {
    // DateFormat.parse reads from the start of the text and may ignore trailing characters; text
    // whose beginning does not match the pattern raises ParseException.
    return ((DateFormat) _dateFormatter.clone()).parse(data);
  }

  /**
   * Converte uma data no formato xsd:dateTime em um objeto java.util.Date
   * através do método parse de sua instância de
   * _xsdDateTimeFormatter.
   * 
   * @param data data no formato da XSD "yyyy-MM-dd'T'HH:mm:ss"
   * @return objeto java.util.Date que reflete esta data
   * @throws ParseException
   */
  public static Date xsdDateTimeToDate(String data) throws ParseException {
    return ((DateFormat) _xsdDateTimeFormatter.clone()).parse(data);
  }

  /**
   * Converte uma data no formato xsd:date em um objeto java.util.Date através
   * do método parse de sua instância de
   * _xsdDateFormatter.
   * 
   * @param data data no formato da XSD "yyyy-MM-dd"
   * @return objeto java.util.Date que reflete esta data
   * @throws ParseException
   */
  public static Date xsdDateToDate(String data) throws ParseException {
    // Only year, month and day are read, so the result is midnight of that day in the default time
    // zone.
    return ((DateFormat) _xsdDateFormatter.clone()).parse(data);
  }

  /**
   * Retorna uma long correspondente à decodificação de um vetor de bytes.
   * <b>NOTA:</b> a indexação de bytes é feita em ordem big-endian, ou seja,
   * lendo-se a posição <code>offset</code> primeiro, por números crescentes
   * até <code>offset+numBytes</code>.
   * 
   * @param buffer vetor de bytes com os dados a serem decodificados.
   * @param offset posição do primeiro byte a ser usado na decodificação.
   * @param numBytes número de bytes a ser convertido.
   * @return long com o valor inteiro lido.
   */
  public static long longFromBytes(byte[] buffer, int offset, int numBytes) {
    // Arguments are checked in this order: a null buffer, then a width outside 1 to 8 (a long
    // holds at most 8 bytes), then an offset past the last index, then a range that runs off the
    // end.
    if (buffer == null)
      throw new NullPointerException();
    if (numBytes < 1 || numBytes > 8)
      throw new IllegalArgumentException("Foi pedido um inteiro de " + numBytes + " bytes.");
    if (offset >= buffer.length)
      throw new IllegalArgumentException("O offset " + offset + " est\u00e1 acima do limite de "
          + (buffer.length - 1));
    if ((offset + numBytes) > buffer.length)
      throw new IllegalArgumentException("O buffer, de tamanho " + buffer.length
          + " \u00e9 menor que " + (offset + numBytes));
    // Accumulates the most significant byte first: for bytes 0x01 0x02 with numBytes 2, the loop
    // yields 0x01, then 0x0100 | 0x02 = 258.
    long valor = 0;
    for (int i = offset; i < offset + numBytes; i++) {
      valor <<= 8;
      // The mask keeps the byte unsigned; without it 0xFF would sign-extend to -1 and set every
      // higher bit of valor. Reading 8 bytes whose first byte has its top bit set still yields a
      // negative long.
      valor |= (buffer[i] & 0xFF);
    }
    return valor;
  }

  /**
   * Retorna uma String a partir de um vetor de bytes.
   * 
   * @param bytes vetor de bytes
   * @param inicio posição do primeiro byte a ser usado
   * @param tamanho número de bytes a serem usados
   * @return String resultante
   */
  public static String extrairString(byte[] bytes, int inicio, int tamanho) {
    // A start past the end or a non-positive size gives an empty string rather than an exception;
    // a null array fails here on bytes.length.
    if (inicio >= bytes.length || tamanho <= 0)
      return "";
    // A negative start is moved to 0 while tamanho is kept, so the window shifts rather than
    // shrinks.
    if (inicio < 0)
      inicio = 0;
    // The size is cut to what remains: with 10 bytes, inicio 8 and tamanho 5, only 2 bytes are
    // read.
    if (tamanho > bytes.length - inicio)
      tamanho = bytes.length - inicio;
    String saida;
    try {
      // ISO-8859-1 maps each byte to one char in 0 to 255, so bytesFromString can restore the
      // exact bytes; the catch falls back to the platform charset.
      saida = new String(bytes, inicio, tamanho, "ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      saida = new String(bytes, inicio, tamanho);
    }
    return saida;
  }

  /**
   * Retorna uma String a partir de um vetor de bytes.
   * 
   * @param bytes vetor de bytes
   * @return String resultante
   */
  public static String extrairString(byte[] bytes) {
    return extrairString(bytes, 0, bytes.length);
  }

  /**
   * Retorna uma String em encoding ISO-8859-1 a partir de um vetor de
   * bytes.
   * 
   * @param bytes vetor de bytes
   * @return String resultante
   */
  public static String stringFromBytes(byte[] bytes) {
    return extrairString(bytes, 0, bytes.length);
  }

  /**
   * Retorna uma String a partir de um vetor de bytes, começando a leitura a
   * partir do byte "inicio".
   * 
   * @param bytes vetor de bytes
   * @param inicio posição do primeiro byte a ser utilizado
   * @return String resultante
   */
  public static String stringFromBytes(byte[] bytes, int inicio) {
    // bytes.length - inicio is zero or negative when inicio is at or past the end, and
    // extrairString turns that into an empty string.
    return extrairString(bytes, inicio, bytes.length - inicio);
  }

  /**
   * Retorna uma String a partir de um um trecho de bytes de um vetor.
   * 
   * @param bytes vetor de bytes
   * @param inicio posição do primeiro byte a ser utilizado
   * @param tamanho número de bytes a ser utilizado
   * @return String resultante
   */
  public static String stringFromBytes(byte[] bytes, int inicio, int tamanho) {
    return extrairString(bytes, inicio, tamanho);
  }

  /**
   * Retorna um vetor de bytes a partir de uma String em encoding ISO-8859-1.
   * 
   * @param string a ter o valor codificado.
   * @return vetor de bytes equivalente ao conteúdo da String.
   */
  public static byte[] bytesFromString(String string) {
    byte[] saida;
    try {
      // Characters above 255 have no ISO-8859-1 byte and are replaced by String.getBytes with a
      // substitute byte, so such text does not round-trip.
      saida = string.getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      saida = string.getBytes();
    }
    return saida;
  }

  /**
   * Retorna um vetor de bytes a partir de uma String UTF-8.
   * 
   * @return vetor de bytes.
   */
  public static byte[] UTF8BytesFromString(String string) throws UnsupportedEncodingException {
    // Unlike bytesFromString there is no fallback here: an UnsupportedEncodingException reaches
    // the caller.
    return string.getBytes("UTF-8");
  }

  /**
   * Retorna uma String em base64 a partir de uma String.
   * 
   * @param string a ter o valor codificado.
   * @return String em base64 com o valor da String de parâmetro.
   */
  public static String base64StringFromString(String string) {
    // The string is first reduced to its ISO-8859-1 bytes, so only characters up to 255 are
    // encoded faithfully; the Base64 call uses the same second argument as the other encoders in
    // this class.
    return Base64.encodeBytes(bytesFromString(string), 8);
  }

  /**
   * Retorna um vetor de bytes em Base64 a partir de uma String.
   * 
   * @param string a ter o valor codificado.
   * @return vetor de bytes em base64 com o valor da String de parâmetro.
   */
  public static byte[] base64BytesFromString(String string) {
    return bytesFromString(base64StringFromString(string));
  }

  /**
   * Retorna um vetor de bytes em base64 a partir de um vetor de bytes.
   * 
   * @param bytes a ter o valor codificado.
   * @return vetor de bytes em base64 com o valor do vetor de parâmetro.
   */
  public static byte[] base64BytesFromBytes(byte[] bytes) {
    return bytesFromString(Base64.encodeBytes(bytes, 8));
  }

  /**
   * Retorna um vetor de bytes a partir de uma String em base64 (com ou sem
   * quebras de linha).
   * 
   * @param string a ter o valor decodificado.
   * @return vetor de bytes equivalente à string convertida em Base64.
   */
  public static byte[] bytesFromBase64String(String string) {
    // Base64 text is ASCII, so its ISO-8859-1 bytes are exactly the encoded bytes, which
    // Base64.decode reads over the whole array.
    byte[] fonte = bytesFromString(string);
    return Base64.decode(fonte, 0, fonte.length);
  }

  /**
   * Retorna um vetor de bytes a partir de um vetor de bytes em base64.
   * 
   * @param bytes a ter o valor decodificado.
   * @return vetor de bytes equivalente aos bytes convertidos em Base64.
   */
  public static byte[] bytesFromBase64Bytes(byte[] bytes) {
    return Base64.decode(bytes, 0, bytes.length);
  }

  /**
   * Retorna um vetor de bytes a partir de um vetor de bytes em base64.
   * 
   * @param bytes vetor de bytes base64 a ter o valor decodificado.
   * @param offset primeira posição a ser utilizada no vetor.
   * @param length tamanho em bytes a ser utilizado.
   * @return vetor de bytes equivalente aos bytes convertidos em Base64.
   */
  public static byte[] bytesFromBase64Bytes(byte[] bytes, int offset, int length) {
    return Base64.decode(bytes, offset, length);
  }

  /**
   * Retorna um vetor de bytes representando um long no formato big-endian.
   * 
   * @param valor número a ser convertido
   * @return vetor de bytes resultante
   */
  public static byte[] bytesFromLong(long valor) {
    // Fills from the last index back, least significant byte first, which gives big-endian order:
    // 258 becomes 00 00 00 00 00 00 01 02, and longFromBytes(s, 0, 8) reads that back as 258.
    byte[] s = new byte[8];
    for (int i = 7; i >= 0; i--) {
      s[i] = (byte) (valor & 0xFF);
      // The arithmetic shift drags the sign bit in for negative values, but only eight bytes are
      // ever taken, so -1 simply gives eight 0xFF bytes.
      valor >>= 8;
    }
    return s;
  }

  /**
   * Retorna uma String (não necessariamente em codificação base64) a partir de
   * um string base64 (com ou sem quebras de linha). Nota: String pode (e na
   * maioria dos casos, vai) conter bytes fora da faixa ASCII.
   * 
   * @param string a ter o valor decodificado.
   * @return String equivalente ao conteúdo original convertido em base64.
   */
  public static String stringFromBase64String(String string) {
    return stringFromBytes(bytesFromBase64String(string));
  }

  /**
   * Retorna um vetor de bytes em base64 a partir de um vetor de bytes, com
   * offset.
   * 
   * @param bytes a ter o valor codificado.
   * @param offset offset para início da string.
   * @return vetor de bytes em base64 com o valor do vetor de parâmetro.
   */
  public static byte[] base64BytesFromBytes(byte[] bytes, int offset) {
    return bytesFromString(Base64.encodeBytes(bytes, offset, bytes.length - offset, 8));
  }

  /**
   * Converte um vetor de bytes para uma string hexadecimal.
   * 
   * @param bytes bytes a serem convertidos
   * @return String representação hexadecimal dos bytes de entrada
   */
  public static String hexStringFromBytes(byte[] bytes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      byte b = bytes[i];
      // Masking turns the signed byte into 0 to 255 before conversion, so -1 yields ff rather than
      // ffffffff; toHexString gives lowercase digits.
      String hex = Integer.toHexString(b & 0xFF);
      // Values below 16 produce one digit and get a leading zero, which keeps two chars per byte:
      // 0x0A becomes 0a.
      if (hex.length() == 1)
        sb.append("0");
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Converte uma String representando uma seqüência de bytes em hexadecimal em
   * um vetor de bytes com os mesmos valores.
   * 
   * @param stHex String representando uma seqüência de bytes em base
   *          hexadecimal.
   * @return vetor equivalente de bytes.
   * @throws NumberFormatException
   */
  public static byte[] bytesFromHexString(String stHex) throws NumberFormatException {
    int tamanho = stHex.length();
    // Each byte takes two characters, and with an odd length the last character is dropped, so abc
    // gives the single byte 0xAB.
    byte[] s = new byte[tamanho / 2];
    for (int i = 0; i < (tamanho / 2); i++) {
      String hexByte = stHex.substring(2 * i, 2 * i + 2);
      // parseInt accepts either letter case; a pair that is not a hex number throws
      // NumberFormatException, and values 128 to 255 wrap to negative bytes in the cast.
      int b = Integer.parseInt(hexByte, 16);
      s[i] = (byte) b;
    }
    return s;
  }

  /**
   * Retorna uma String em base64 a partir de um vetor de bytes.
   * 
   * @param bytes a ter o valor codificado.
   * @return String em base64 com o vetor de bytes de parâmetro.
   */
  public static String base64StringFromBytes(byte[] bytes) {
    // Goes from bytes to Base64 bytes to text; because Base64 output is ASCII, the ISO-8859-1
    // round trip leaves the characters unchanged.
    return stringFromBytes(base64BytesFromBytes(bytes));
  }

}
