/*
 * Opens a DirectoryReader for each given directory and joins the ones that opened into one
 * MultiReader, kept with the analyzer and a path for callers. A directory that fails to open is
 * reported on stderr and skipped, so the combined reader covers only the rest.
 */
package app.search2;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.store.FSDirectory;

import java.nio.file.Path;
import java.nio.file.Paths;

public class IndexReaders {
    public final Analyzer analyzer;

    /**
     * Null when the MultiReader could not be built; SearchIndex.updateIndex closes it after
     * swapping in a new instance.
     */
    public MultiReader reader;

    /**
     * Holds whatever path the caller passes; SearchIndex passes its dict.txt path, which search
     * reads back.
     */
    public final String path;


    public IndexReaders(Analyzer analyzer, String[] paths, String path) {

        this.analyzer = analyzer;

        ArrayList<DirectoryReader> readers = new ArrayList<>();

        for (String pathPart : paths) {

            DirectoryReader reader = null;
            Path indexPath = Paths.get(pathPart);

            try {
                reader = DirectoryReader.open(FSDirectory.open(indexPath));
            }
            catch (IOException | NullPointerException nex) {
                nex.printStackTrace();
            }
            // A directory that fails to open is left out of the list.
            if (reader != null) {
                readers.add(reader);
            }
        }

        try {
            // With no directory opened the array is empty and the MultiReader has no sub-readers,
            // so searches over it find nothing.
            this.reader = new MultiReader(readers.toArray(new IndexReader[readers.size()]));
        }
        catch (IOException | NullPointerException ex) {
            this.reader = null;
            ex.printStackTrace(System.err);
        }

        this.path = path;

    }

}
