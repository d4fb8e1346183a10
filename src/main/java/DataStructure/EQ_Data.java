package DataStructure;

/**
 * One EQ band of an output channel, as an output frame carries it.
 */
public class EQ_Data {
    public int freq;
    public int level;
    public int bw;
    public int shf_db;
    public int type;
}
