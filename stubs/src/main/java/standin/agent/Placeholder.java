package standin.agent;
class Placeholder {}
