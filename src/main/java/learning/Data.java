/*
 * Builds a Weka Instances dataset from raw arrays of feature values and optional targets, with one
 * constructor per task: nominal class, nominal class plus a cluster column, no target, numeric
 * target, and a nominal plus numeric target pair. Each constructor parses descriptiveSpace into
 * attributes, appends the target attributes after the features, creates the dataset and adds one
 * Instance per row, reading each cell as a Double or a String. The finished dataset stays in the
 * data field, toInstances returns it, and classValue and classIndex map between labels and indexes
 * of its last attribute.
 */
package learning;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class Data {

    /**
     * Set by every public constructor; the no-argument constructor leaves it null.
     */
    protected Instances data;
    Data(){}
    
    //Multiclass classification
    public Data(Object[][] descritiveData, String[] descriptiveSpace,String[] targetData,String targetSpace){
        //Declare the feature vector
        int numExamples = targetData.length;
        // The order of additions fixes the column order: features first, then the targets, so the
        // class sits at the last index that setClassIndex(size - 1) uses.
        FastVector featureVector = new FastVector();
        // If descriptiveSpace is null the loop is skipped and the dataset gets only the target
        // attribute; a null entry stops the loop and keeps the attributes added before it.
        try{
        for(int i = 0; i < descriptiveSpace.length;i++){
            String attDesc = descriptiveSpace[i];
            // For example "color:red,green" becomes a nominal attribute "color" with the values
            // red and green, while "age" becomes a numeric attribute.
            if(attDesc.contains(":")){
                FastVector attributeValues = new FastVector();
                for(String value : attDesc.split(":")[1].split(","))
                    attributeValues.addElement(value);
            featureVector.addElement(new Attribute(attDesc.split(":")[0],attributeValues,i));
            }
            else
                featureVector.addElement(new Attribute(descriptiveSpace[i],i));
        }}catch(NullPointerException e){}
        
        FastVector attributeValues = new FastVector();
        // targetSpace must contain a colon; the text after the first colon loses its brackets and
        // spaces, so "class:[a, b]" gives the values a and b, and a string without a colon throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = targetSpace.split(":");
        parts[1] = parts[1].replace("[", "");
        parts[1] = parts[1].replace("]", "");
        parts[1] = parts[1].replace(" ", "");
        for(String value : parts[1].split(","))
            attributeValues.addElement(value);
        // A null descriptiveSpace makes descriptiveSpace.length throw here, and the catch gives
        // the class attribute index 0 instead.
        try{
            featureVector.addElement(new Attribute("class", attributeValues,  descriptiveSpace.length));
        }catch(NullPointerException e){
            featureVector.addElement(new Attribute("class", attributeValues,  0));}
        
        
        int attributeSize = featureVector.size();
        // numExamples is only the initial capacity; the rows are added one by one below.
        data = new Instances("data", featureVector, numExamples);
        data.setClassIndex(featureVector.size() -1);
        
        for(int i=0;i < numExamples;i++){
            // A new Weka Instance starts with every value missing, so any cell this loop does not
            // set stays missing.
            Instance instance = new Instance(attributeSize);
            instance.setDataset(data);
            try{
            // Fills feature columns 0 to attributeSize - 2: Double cells become numeric values and
            // any other cell is cast to String, so it must be one of that attribute's nominal
            // values; a null row stops the loop and leaves the remaining features missing.
            for(int column=0;column < attributeSize-1;column++){
                if(descritiveData[i][column] instanceof Double)
                    instance.setValue(column,(double)descritiveData[i][column]);
                else
                    instance.setValue(column,(String)descritiveData[i][column]);
            }}catch(NullPointerException e){}
            // The target label must be one of the values parsed from targetSpace.
            instance.setValue(attributeSize-1, targetData[i]);
            data.add(instance);
        }
    }
    
    //kmeans
    public Data(Object[][] descritiveData, String[] descriptiveSpace,String[] targetData,String targetSpace,int[] assignments,int numClusters){
        //Declare the feature vector
        int numExamples = targetData.length;
        // Same attribute parsing as the multiclass constructor; the class is followed by an extra
        // numeric "cluster" attribute.
        FastVector featureVector = new FastVector();
        try{
        for(int i = 0; i < descriptiveSpace.length;i++){
            String attDesc = descriptiveSpace[i];
            if(attDesc.contains(":")){
                FastVector attributeValues = new FastVector();
                for(String value : attDesc.split(":")[1].split(","))
                    attributeValues.addElement(value);
            featureVector.addElement(new Attribute(attDesc.split(":")[0],attributeValues,i));
            }
            else
                featureVector.addElement(new Attribute(descriptiveSpace[i],i));
        }}catch(NullPointerException e){}
        
        FastVector attributeValues = new FastVector();
        String[] parts = targetSpace.split(":");
        parts[1] = parts[1].replace("[", "");
        parts[1] = parts[1].replace("]", "");
        parts[1] = parts[1].replace(" ", "");
        for(String value : parts[1].split(","))
            attributeValues.addElement(value);
        try{
            featureVector.addElement(new Attribute("class", attributeValues,  descriptiveSpace.length));
        }catch(NullPointerException e){
            featureVector.addElement(new Attribute("class", attributeValues,  0));}
        
        data = new Instances("data", featureVector, numExamples);
        data.setClassIndex(featureVector.size() - 1);
        // The cluster attribute is added after the class index is set, so the class is at size - 2
        // and the cluster at size - 1.
        featureVector.addElement(new Attribute("cluster"));
        
        // Counted after the cluster attribute is added, so the feature loop stops at attributeSize
        // - 3 and the last two columns are filled from targetData and assignments.
        int attributeSize = featureVector.size();
        for(int i=0;i < numExamples;i++){
            Instance instance = new Instance(attributeSize);
            instance.setDataset(data);
            try{
            for(int column=0;column < attributeSize-2;column++){
                if(descritiveData[i][column] instanceof Double)
                    instance.setValue(column,(double)descritiveData[i][column]);
                else
                    instance.setValue(column,(String)descritiveData[i][column]);
            }}catch(NullPointerException e){}
            instance.setValue(attributeSize-2, targetData[i]);
            // The cluster assignment is stored as a plain number in the last column.
            instance.setValue(attributeSize-1, assignments[i]);
            
            data.add(instance);
        }
        // Sorting on the cluster column puts rows with the same assignment next to each other;
        // assignments {2, 0, 2} give the order row 2, row 1, row 3.
        data.sort(attributeSize-1);
    }
    
    //clústering
    public Data(Object[][] descritiveData, String[] descriptiveSpace){
        //Declare the feature vector
        int numExamples = descritiveData.length;
        // No target here: every attribute comes from descriptiveSpace, and no class index is set.
        FastVector featureVector = new FastVector();
        try{
        for(int i = 0; i < descriptiveSpace.length;i++){
            String attDesc = descriptiveSpace[i];
            if(attDesc.contains(":")){
                FastVector attributeValues = new FastVector();
                for(String value : attDesc.split(":")[1].split(","))
                    attributeValues.addElement(value);
            featureVector.addElement(new Attribute(attDesc.split(":")[0],attributeValues,i));
            }
            else
                featureVector.addElement(new Attribute(descriptiveSpace[i],i));
        }}catch(NullPointerException e){}
        
        int attributeSize = featureVector.size();
        data = new Instances("data", featureVector, numExamples);
        
        for(int i=0;i < numExamples;i++){
            Instance instance = new Instance(attributeSize);
            instance.setDataset(data);
            try{
            // Every column is a feature, so the loop runs to attributeSize - 1 inclusive.
            for(int column=0;column < attributeSize;column++){
                if(descritiveData[i][column] instanceof Double)
                    instance.setValue(column,(double)descritiveData[i][column]);
                else
                    instance.setValue(column,(String)descritiveData[i][column]);
            }}catch(NullPointerException e){}
            data.add(instance);
        }
    }
    
    
    //Regression
    public Data(Object[][] descritiveData, String[] descriptiveSpace,double[] targetData,String targetSpace){
        int numExamples = targetData.length;
        FastVector featureVector = new FastVector();
        try{
        for(int i = 0; i < descriptiveSpace.length;i++){
            String attDesc = descriptiveSpace[i];
            if(attDesc.contains(":")){
                FastVector attributeValues = new FastVector();
                for(String value : attDesc.split(":")[1].split(","))
                attributeValues.addElement(value);
            featureVector.addElement(new Attribute(attDesc.split(":")[0],attributeValues,i));
            }
            else
                featureVector.addElement(new Attribute(descriptiveSpace[i],i));
        }}catch(NullPointerException e){}
        try{
            // A class attribute built without a value list is numeric, so the targets are stored
            // as plain doubles.
            featureVector.addElement(new Attribute("class",  descriptiveSpace.length));
        }catch(NullPointerException e){
            featureVector.addElement(new Attribute("class",  0));}
        
        int attributeSize = featureVector.size();
        data = new Instances("data", featureVector, numExamples);
        data.setClassIndex(featureVector.size() -1);    
        
        for(int i=0;i < numExamples;i++){
            Instance instance = new Instance(attributeSize);
            instance.setDataset(data);
            try{
            for(int column=0;column < attributeSize-1;column++){
                if(descritiveData[i][column] instanceof Double)
                    instance.setValue(column,(double)descritiveData[i][column]);
                else
                    instance.setValue(column,(String)descritiveData[i][column]);
            }}catch(NullPointerException e){}
            instance.setValue(attributeSize-1, targetData[i]);
            data.add(instance);
        }
    }
        
    public Instances toInstances(){
        return data;
    }
    
    /**
     * Reads a label of the last attribute, which is the class only in the constructors that append
     * the class last.
     */
    public String classValue(int indexValue){
        return data.attribute(data.numAttributes()-1).value(indexValue);
    }
    
    /**
     * Linear scan over the last attribute's labels; the label must be present, because the loop
     * has no other stop condition.
     */
    public int classIndex(String value){
        Attribute attribute = data.attribute(data.numAttributes()-1);
        int index = 0;
        while (attribute.value(index).equals(value)== false)
            index ++;
        return index;
    }
    
    //Two targets: nominal nextA and numeric nextT
    public Data(Object[][] descritiveData, String[] descriptiveSpace,String[] targetDataA,String targetSpaceA,double[] targetDataT ){
        int numExamples = targetDataA.length;
        // Two targets follow the features: the nominal nextA at size - 2 and the numeric nextT at
        // size - 1; no class index is set.
        FastVector featureVector = new FastVector();
        try{
        for(int i = 0; i < descriptiveSpace.length;i++){
            String attDesc = descriptiveSpace[i];
            if(attDesc.contains(":")){
                FastVector attributeValues = new FastVector();
                for(String value : attDesc.split(":")[1].split(","))
                    attributeValues.addElement(value);
            featureVector.addElement(new Attribute(attDesc.split(":")[0],attributeValues,i));
            }
            else
                featureVector.addElement(new Attribute(descriptiveSpace[i],i));
        }}catch(NullPointerException e){}
        
        FastVector attributeValues = new FastVector();
        String[] parts = targetSpaceA.split(":");
        parts[1] = parts[1].replace("[", "");
        parts[1] = parts[1].replace("]", "");
        parts[1] = parts[1].replace(" ", "");
        for(String value : parts[1].split(","))
            attributeValues.addElement(value);
        
        // Unlike the other constructors, this one has no NullPointerException guard, so a null
        // descriptiveSpace throws here.
        featureVector.addElement(new Attribute("nextA", attributeValues,  descriptiveSpace.length));
        featureVector.addElement(new Attribute("nextT",  descriptiveSpace.length + 2));
        
        int attributeSize = featureVector.size();
        data = new Instances("data", featureVector, numExamples);
        
        
        for(int i=0;i < numExamples;i++){
            Instance instance = new Instance(attributeSize);
            instance.setDataset(data);
            try{
            // Feature columns stop at attributeSize - 3 because the last two columns hold the
            // targets.
            for(int column=0;column < attributeSize-2;column++){
                if(descritiveData[i][column] instanceof Double)
                    instance.setValue(column,(double)descritiveData[i][column]);
                else
                    instance.setValue(column,(String)descritiveData[i][column]);
            }}catch(NullPointerException e){}
            instance.setValue(attributeSize-2, targetDataA[i]);
            instance.setValue(attributeSize-1, targetDataT[i]);
            data.add(instance);
        }
    }
}
